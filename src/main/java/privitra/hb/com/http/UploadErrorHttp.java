/*
 * Sends a piece of error text through HttpMethods.uploadError and checks the reply on the thread
 * that created the instance. The listener forwards the raw result as message 3, and the handler
 * parses it and starts a login through LoginHttp on status 203. No dialog or toast is shown, so
 * any other status, or a parse failure, produces nothing visible beyond a logged stack trace.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadErrorHttp {

    private Activity activity;

    public UploadErrorHttp(Activity activity){
        this.activity = activity;
    }

    public void upload(String content){
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                final Message message = handler.obtainMessage(3);
                message.obj = result;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpMethods.uploadError(listener, content);
    }

    /**
     * Bound to the creating thread's Looper; codes other than 3 go straight to
     * super.handleMessage.
     */
    final Handler handler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if(jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(activity);
                            loginHttp.login();
                            return;
                        }
                        jsonObject.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }

            super.handleMessage(msg);
        }
    };
}
