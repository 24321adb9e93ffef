/*
 * Sends a complaint as a multipart form and shows the server's answer; the form carries image
 * files, the stored user id, a target id and the text. uploadImg opens a blocking progress dialog
 * and queues the request on the OkHttp client. The OkHttp callbacks run off the UI thread and pass
 * their outcome to the handler as message 1 (the body text) or message 2 (a failure). The handler
 * closes the dialog, and on status 200 it finishes the activity with RESULT_CANCELED.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;

public class BUploadComplaintHttp {
    private Activity activity;
    private ProgressDialog progressDialog;
    private final OkHttpClient client;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public BUploadComplaintHttp(Activity activity) {
        this.client = HttpUtils.getInstance();
        this.activity = activity;

    }


    public void uploadImg(String id,  String content, List<String> mImgUrls) {
        // The dialog is not cancelable by the user, so it stays up until the handler dismisses it
        // in case 1 or case 2.
        progressDialog = ProgressDialog.show(activity, "加载中...", "请稍后...", true, false);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Stops before the last path. With three entries only indices 0 and 1 are attached, and
        // with one or zero entries no image part is sent at all. Each file goes under the repeated
        // field name images[] as image/png.
        for (int i = 0; i < mImgUrls.size() - 1; i++) {
            File f = new File(mImgUrls.get(i));
            if (f != null) {
                builder.addFormDataPart("images[]", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
        }
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
        String shopId = shareCUserInfo.getId();
        builder.addFormDataPart("shopId", shopId);
        builder.addFormDataPart("brush_id", id);
        builder.addFormDataPart("content", content);
        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .url(BURLs.complaintUrl)//地址
                .post(requestBody)//添加请求体
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage(2);
                handler.sendMessageDelayed(message, 0);
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = handler.obtainMessage(1);
                try {
                    message.obj = response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read goes through the same failure path, so the user
                    // sees the network error toast rather than a parse error.
                    onFailure(call, e);
                    return;
                }
                handler.sendMessageDelayed(message, 0);
            }

        });
    }
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs this object.
     * Construct it on the main thread so that dismissing the dialog and finishing the activity
     * happen there.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://投诉结果
                    try {
                        if (!activity.isDestroyed()) progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Any status other than 200 or 203 leaves the activity open and only shows
                        // the server message.
                        if(jsonObject.getInt("status")==200){
                            ToastUtil.showShort(activity,jsonObject.getString("message"));
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finish();
                        }else if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp =new LoginHttp(activity);
                            loginHttp.login();
                        }else{
                            ToastUtil.showShort(activity,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(activity,"数据解析错误");
                    }
                    break;
                case 2:
                    if (!activity.isDestroyed()) progressDialog.dismiss();
                    ToastUtil.showShort(activity,"网络访问错误");
                    break;
            }

            super.handleMessage(msg);
        };

    };
}
