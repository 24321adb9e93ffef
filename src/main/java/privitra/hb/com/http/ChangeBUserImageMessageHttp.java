/*
 * Uploads one or more image files as a multipart form post to BURLs.userEdit, tagged with the
 * stored user id as shopId and with type "avatar", then reports the server's reply on the
 * handler's thread. uploadImg shows a progress dialog, builds the body and enqueues it on the
 * shared OkHttp client. The network callbacks run off the main thread, so they only post a message
 * code (1 with the body text, 2 on failure) to the handler. The handler closes the dialog and
 * shows a toast. The progressDialog field links the two, so uploadImg must run before any message
 * arrives.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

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

/**
 * 功能：上传头像
 */

public class ChangeBUserImageMessageHttp {
    private Activity activity;
    /**
     * Every file part is sent with this type, whatever format the file really has.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private ImageView imageView;
    private final OkHttpClient client = HttpUtils.getInstance();
    /**
     * Assigned in uploadImg and dismissed by the handler; it stays null until uploadImg runs.
     */
    private ProgressDialog progressDialog;

    public ChangeBUserImageMessageHttp(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * Built with no Looper argument, so messages are handled on the thread that constructs this
     * object, normally the main thread, where dialog and toast calls are allowed.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dismissal is skipped once the activity is destroyed, because the dialog's
                    // window went with it.
                    if (!activity.isDestroyed()) progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a new login through LoginHttp and returns before the
                        // super call, so no toast is shown.
                        if (jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(activity);
                            loginHttp.login();
                            return;
                        }else {
                            // Status 200 and every other status toast the server's message the
                            // same way.
                            if(jsonObject.getInt("status") == 200){
                                ToastUtil.showShort(activity,jsonObject.getString("message"));
                            }else {
                                ToastUtil.showShort(activity,jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not JSON or lacks status or message; the dialog
                        // is already closed by then.
                        e.printStackTrace();
                        ToastUtil.showShort(activity,"数据解析错误");
                    }
                    break;
                case 2:
                    if (!activity.isDestroyed()) progressDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void uploadImg(List<String> mImgUrls) {
        // Indeterminate and not cancelable, so the user waits until the handler dismisses it.
        progressDialog = ProgressDialog.show(activity, "加载中...", "请稍后...", true, false);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Each path becomes its own part under the same field name "data", in list order; an empty
        // list sends only the shopId and type fields.
        for (int i = 0; i < mImgUrls.size(); i++) {
            File f = new File(mImgUrls.get(i));
            if (f != null) {
                // The file is read only when the body is written, so a missing file fails the call
                // and ends in onFailure.
                builder.addFormDataPart("data", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
        }
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
        String shopId = shareCUserInfo.getId();
        builder.addFormDataPart("shopId", shopId);
        builder.addFormDataPart("type","avatar");

        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .url(BURLs.userEdit)//地址
                .post(requestBody)//添加请求体
                .build();
        // enqueue returns at once; the callbacks run on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage(2);
                handler.sendMessageDelayed(message, 0);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = handler.obtainMessage(1);
                // Read here on the worker thread, since string() does blocking I/O and consumes
                // the body. Only the text goes to the handler; a failed read goes the way of onFailure.
                try {
                    message.obj = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handler.sendMessageDelayed(message, 0);
            }
        });
    }
}
