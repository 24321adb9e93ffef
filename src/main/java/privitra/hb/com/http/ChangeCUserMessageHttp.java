/*
 * Submits one profile change, a type and a value, through HttpCMethods.userEdit and writes the
 * value into the given TextView when the reply's status is 200. getMessage saves the value in the
 * data field first, and the listener forwards the reply text to the handler, which reads that
 * field. If getMessage is called again before a reply comes back, data holds the newer value and
 * that is what gets displayed.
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

public class ChangeCUserMessageHttp {
    private Activity activity;
    /**
     * Written by getMessage and read by the handler after a successful reply.
     */
    private String data;
    private TextView tvData;

    public ChangeCUserMessageHttp(Activity activity, TextView tvData) {
        this.activity = activity;
        this.tvData = tvData;
    }

    /**
     * Handles only what 1, the reply text passed from onNext.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a re-login and returns without touching tvData.
                        if (jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(activity);
                            loginHttp.login();
                            return;
                        }else {
                            if(jsonObject.getInt("status") == 200){
                                ToastUtil.showShort(activity,jsonObject.getString("message"));
                                // Shows the value that was sent; the reply is used only for its
                                // status and message.
                                tvData.setText(data);
                            }else {
                                ToastUtil.showShort(activity,jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        // On a parse failure the TextView keeps its old text.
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
        // The stored id, type and value are passed as they are to the edit request.
        HttpCMethods.userEdit(mHttpListener,shareCUserInfo.getId(),type,data);
    }
}
