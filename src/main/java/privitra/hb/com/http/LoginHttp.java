/*
 * Logs the saved user back in: login() picks WeChat login when the stored tag is "1" and a wx_sn
 * is saved, and phone-and-password login otherwise. Each path posts the reply string to the
 * handler with its own what code, 1 for WeChat and 2 for phone, and the handler reacts on the
 * thread it belongs to.
 */
package privitra.hb.com.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.share.ShareCUserInfo;

public class LoginHttp {
    private Activity activity;

    public LoginHttp(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        HbAppManager.getInstance();
        // Runs before either request is sent, so whatever it sets up on the application is in
        // place for the login call.
        HbAppManager.SetClearableCookieJar(this.activity.getApplication());
        ShareCUserInfo sharedPreference = new ShareCUserInfo(activity);
        // getTag must not return null, since equals is called on it; any tag other than "1" goes
        // straight to phone login.
        if (sharedPreference.getTag().equals("1")) {
            // A null or empty wx_sn falls back to phone login even when the tag is "1".
            if (sharedPreference.getwx_sn() == null || sharedPreference.getwx_sn().equals("")) {
                loginUser();
            } else {
                weiChartLogin();
            }
        } else {
            loginUser();
        }

    }

    private void loginUser() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // 接收到了服务器返回的消息，这里做具体的操作，服务器返回的消息都写入到了 s 中
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo userInfo = new ShareCUserInfo(activity);
        HttpMethods.login(listener, userInfo.getPhoneNum(), userInfo.getPassword());
    }

    private void weiChartLogin() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // 接收到了服务器返回的消息，这里做具体的操作，服务器返回的消息都写入到了 s 中
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo userInfo = new ShareCUserInfo(activity);
        HttpMethods.weichartLogin(listener, userInfo.getwx_sn(), userInfo.getUserAvatar());
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates LoginHttp; that thread must have one, such as the main thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // WeChat login replies are received but not acted on.
                case 1:
                    break;
                case 2:
                    try {
                        JSONObject rootJson = new JSONObject(msg.obj.toString());
                        // Only a status other than 200 shows a toast with the server's message; a
                        // 200 reply is silent. The canned status 1000 failure from HttpMethods
                        // also lands here and shows its timeout message.
                        if (rootJson.getInt("status") != 200) {
                            ToastUtil.showShort(activity, rootJson.getString("message"));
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
