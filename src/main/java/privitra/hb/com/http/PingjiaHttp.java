/*
 * Uploads review images for a task as a multipart form and handles the reply on the thread that
 * built the object. uploadImg shows a blocking progress dialog, attaches image files plus brushId
 * and task_id, and enqueues the request on the shared OkHttpClient; the callback turns a reply
 * into message 1 and a network failure into message 2. The handler dismisses the dialog, then on
 * status 203 starts LoginHttp, on 200 finishes the activity, and otherwise toasts the server
 * message.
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

import privitra.hb.com.Application;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;

public class PingjiaHttp {
    /**
     * Shared client from HttpUtils, so this upload uses the same client setup as the other
     * requests.
     */
    private final OkHttpClient client = HttpUtils.getInstance();
    private ProgressDialog progressDialog;
    /**
     * Every attached file is labelled image/png, whatever its real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    public void uploadImg(String id, List<String> mImgUrls) {
        // Indeterminate and not cancelable, so the dialog stays until the handler dismisses it on
        // either reply path.
        progressDialog = ProgressDialog.show(activity, "加载中...", "请稍后...", true, false);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < mImgUrls.size() - 1; i++) {
            File f = new File(mImgUrls.get(i));
            if (f != null) {
                bodyBuilder.addFormDataPart("comment_images[]", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
        }
        ShareCUserInfo userInfo = new ShareCUserInfo(activity);
        String brushId = userInfo.getId();
        // The user id saved in ShareCUserInfo is sent as brushId, matching the brushId-based calls
        // in HttpMethods.
        bodyBuilder.addFormDataPart("brushId", brushId);
        bodyBuilder.addFormDataPart("task_id", id);
        MultipartBody requestBody = bodyBuilder.build();
        Request request = new Request
                .Builder()
                .url(CURLs.pingjia)
                .post(requestBody)
                .build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // they only post messages to the handler.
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
                    // The body is read without checking the HTTP code, so an error page is also
                    // handed to JSON parsing in case 1.
                    message.obj = response.body().string();
                } catch (IOException e) {
                    // A read failure is treated like a network failure, so the dialog is dismissed
                    // and the same error toast appears.
                    onFailure(call, e);
                    return;
                }
                handler.sendMessageDelayed(message, 0);

            }
        });
    }

    /**
     * Created during field initialization, before the constructor sets activity; it reads activity
     * only when a message arrives, by which time it is set. It is bound to the Looper of the
     * constructing thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Dismissing first removes the dialog whatever the status, and even when
                        // parsing then fails.
                        if (!activity.isDestroyed()) progressDialog.dismiss();
                        JSONObject rootJson = new JSONObject(msg.obj.toString());
                        // Status 203 starts a fresh login and returns; the upload is not retried
                        // and no toast is shown.
                        if (rootJson.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(activity);
                            loginHttp.login();
                            return;
                        }
                        if (rootJson.getInt("status") == 200) {
                            Application application = (Application) activity.getApplication();
                            application.setIsBack(true);
                            // setResult must come before finish for the result to reach the
                            // calling activity.
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finish();
                            ToastUtil.showShort(activity, rootJson.getString("message"));
                        } else {
                            ToastUtil.showShort(activity, rootJson.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    /**
     * Set only by the constructor and read by uploadImg and the handler.
     */
    private Activity activity;

    public PingjiaHttp(Activity activity) {
        this.activity = activity;
    }

}
