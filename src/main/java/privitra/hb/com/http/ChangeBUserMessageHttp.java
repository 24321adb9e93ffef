/*
 * Sends one profile edit, a type and a new value, through HttpBMethods.userEdit and shows that
 * value in the given TextView once the server answers 200. getMessage stores the value in the data
 * field before the request starts, and the listener forwards the reply text to the handler, which
 * reads data back. A second call before the first reply arrives replaces data, so the TextView
 * shows the latest value sent.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 功能：修改用户信息
 */

public class ChangeBUserMessageHttp {
    private Activity activity;
    /**
     * Value from the latest getMessage call, kept for the handler to display after success.
     */
    private String data;
    private TextView tvData;

    public ChangeBUserMessageHttp(Activity activity, TextView tvData) {
        this.activity = activity;
        this.tvData = tvData;
    }

    /**
     * Only what 1 is handled; it carries the reply text from onNext.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // 203 triggers a re-login and returns, leaving tvData unchanged.
                        if (jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(activity);
                            loginHttp.login();
                            return;
                        }else {
                            if(jsonObject.getInt("status") == 200){
                                ToastUtil.showShort(activity,jsonObject.getString("message"));
                                // The TextView gets the value that was sent, not anything taken
                                // from the reply.
                                tvData.setText(data);
                            }else {
                                ToastUtil.showShort(activity,jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed leaves the TextView as it was.
                        ToastUtil.showShort(activity,"数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void getMessage(String type,String data) {
        this.data = data;
        HttpOnNextListener<String> mHttpListener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);
        // The stored id identifies the user; type selects which field the value updates.
        HttpBMethods.userEdit(mHttpListener,shareCUserInfo.getId(),type,data);
    }
}
