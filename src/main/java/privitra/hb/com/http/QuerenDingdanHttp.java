/*
 * Posts a multipart form of PNG images, the stored user id and a task id to CURLs.querenshouhuo,
 * then acts on the JSON reply on the thread that created the instance. uploadImg shows a blocking
 * progress dialog, builds the body and enqueues the call. OkHttp's background callback only packs
 * the outcome into a Message. The handler field turns that message into dialog dismissal, a
 * re-login or closing the activity. The progressDialog field links the two halves, so uploadImg
 * must run before any message for it arrives.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.Application;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;

public class QuerenDingdanHttp {
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private Activity activity;
    private ProgressDialog progressDialog;
    private final OkHttpClient client = HttpUtils.getInstance();

    public QuerenDingdanHttp(Activity activity){
        this.activity = activity;
    }

    /**
     * Example: with three paths, parts are built for indices 0 and 1. With one or zero paths,
     * size()-1 is 0 or -1, the loop body never runs, and the form carries only brushId and
     * task_id.
     */
    public void uploadImg(String id, List<String> mImgUrls){
        progressDialog = ProgressDialog.show(activity, "加载中...", "请稍后...", true, false);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // every entry but the last one is uploaded
        for(int i = 0; i < mImgUrls.size() -1; i++){
            File file = new File(mImgUrls.get(i));
            if(file != null){
                // The file is not read here; its bytes are streamed when OkHttp writes the
                // request, so an unreadable path shows up later as an IOException in onFailure.
                builder.addFormDataPart("comment_images[]", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
            }
        }
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
        String brushId = shareCUserInfo.getId();
        builder.addFormDataPart("brushId", brushId);
        builder.addFormDataPart("task_id", id);
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(CURLs.querenshouhuo)
                .post(requestBody)
                .build();
        // enqueue runs both callbacks on an OkHttp worker thread, where views must not be touched,
        // so each one only posts to handler.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Message message = handler.obtainMessage(2);
                handler.sendMessageDelayed(message, 0);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Message message = handler.obtainMessage(1);
                try {
                    message.obj = response.body().string();
                } catch (IOException e) {
                    // A failed body read goes through the same path as a network failure, so the
                    // dialog is still dismissed.
                    onFailure(call, e);
                    return;
                }
                handler.sendMessageDelayed(message, 0);
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * instances must be built on the UI thread. what 1 carries a response body and what 2 marks a
     * failure.
     */
    final Handler handler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        // Dismissal comes before parsing, so the dialog closes even on status 203
                        // or bad JSON; it is skipped once the activity is destroyed.
                        if (!activity.isDestroyed()) progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a login through LoginHttp and returns early, which
                        // skips super.handleMessage.
                        if(jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(activity);
                            loginHttp.login();
                            return;
                        }else if(jsonObject.getInt("status") == 200){
                            ((Application)activity.getApplication()).setIsBack(true);
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finish();
                            ToastUtil.showShort(activity, jsonObject.getString("message"));
                        }else{
                            ToastUtil.showShort(activity, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(activity, "数据解析错误");
                    }
                    break;
                case 2:
                    if (!activity.isDestroyed()) progressDialog.dismiss();
                    ToastUtil.showShort(activity, "网络访问错误");
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
