/*
 * Asks the server, through HttpBMethods.addTask, to add the task given at construction for the
 * user whose id is stored in ShareCUserInfo, then reports the result with a toast. getMessage
 * reads the user id at call time, so a stored-user change made after construction is picked up.
 * The listener passes the raw result as message 1 to a handler bound to the creating thread's
 * Looper.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;

public class ZailaiyidanHttp {
    private Activity activity;
    private String taskID;

    public ZailaiyidanHttp(Activity activity,String taskID){
        this.activity = activity;
        this.taskID=taskID;
    }

    public void getMessage(){
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                final Message message = handler.obtainMessage(1);
                message.obj = result;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
        String id = shareCUserInfo.getId();
        HttpBMethods.addTask(listener, id, taskID );
    }

    final Handler handler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Status 203 starts a login and returns early. Any other status, 200
                        // included, toasts the server's message, and unparseable text shows a
                        // fixed parse-error toast.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(activity);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(activity, jsonObject.getString("message"));
                        } else {
                            ToastUtil.showShort(activity, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(activity, "数据解析错误");
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };
}
