/*
 * Runs the splash screen's startup sequence. Three seconds after initData, it sends the installed
 * version name to the server. A 406 reply shows an update dialog; any other reply, or one that
 * cannot be parsed, moves on to isHaveuser. isHaveuser either opens HbLoginAct or replays a stored
 * login, by phone and password or by wx_sn, and that reply picks HbMainAct or HbLoginAct. Every
 * network callback posts its raw response to the one handler (what 3 for the version check, 2 for
 * phone login, 1 for wx_sn login), so all parsing and screen changes happen in handleMessage.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.manager.agent.UserManager;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.UpdateDialog;

public class WelcomeActivity extends AbActivity {
/**
 * Receives raw JSON strings from the network listeners. msg.what tells which request the string
 * answers, and msg.obj always holds the response text.
 */
final Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Reply to weiChartLogin. It relies on isHaveuser having set tag before that request
            // was sent, and on status 200 writes tag back into ShareCUserInfo and HbAppManager
            // before opening the main screen.
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getInt("status") == 200) {

                        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(
                                WelcomeActivity.this);
                        HbAppManager.getInstance().setLoginType(tag);
                        shareCUserInfo.setTag(tag + "");

                        openActivity(HbMainAct.class);
                        finish();

                    } else {
                        openActivity(HbLoginAct.class);
                    }

                } catch (JSONException e) {
                    ToastUtil.showShort(WelcomeActivity.this, "数据解析错误");
                }
                break;
            // Reply to the phone login. Status 200 opens HbMainAct, anything else opens
            // HbLoginAct, and the welcome screen finishes either way.
            case 2:

                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getInt("status") == 200) {
                        openActivity(HbMainAct.class);
                        finish();
                    } else {
                        openActivity(HbLoginAct.class);
                        finish();
                    }

                } catch (JSONException e) {
                    ToastUtil.showShort(WelcomeActivity.this, "数据解析错误");
                }
                break;
            // Reply to the version check. A 406 passes the message and content.appAddr to
            // UpdateDialog, and isHaveuser is not called on that path.
            case 3:
                try{
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if(jsonObject.getInt("status")==406){
                        String url = jsonObject.getJSONObject("content").getString("appAddr");
                        UpdateDialog updateDialog = new UpdateDialog(WelcomeActivity.this,jsonObject.getString("message"),url);
                        updateDialog.show();
                    }else{
                        isHaveuser();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    // A malformed version reply still lets startup go on to the stored-login
                    // check.
                    isHaveuser();
                }
        }
        super.handleMessage(msg);
    }
};


public void getVersionName() {
    HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String s) {
            Message message = handler.obtainMessage(3);
            message.obj = s;
            handler.sendMessageDelayed(message, 0);
        }
    };
    // 获取packagemanager的实例

    try {
        // Reads versionName from the named package's metadata. If the package is not found, only
        // the stack trace is printed, no version request is sent, and message 3 never arrives.
        PackageInfo packInfo = getPackageManager().getPackageInfo("privitra.hb.com.hbclient", 0);
        String version = packInfo.versionName;
        HttpMethods.getVersion(listener,version);
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }

}

HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

    @Override
    public void onNext(String s) {
        Message message = handler.obtainMessage(2);
        message.obj = s;
        handler.sendMessageDelayed(message, 0);
    }
};

/**
 * Login type read from ShareCUserInfo in isHaveuser. A value of 1 selects the wx_sn path, and the
 * handler's message 1 reuses it after the reply.
 */
private int tag;

@Override
protected void initUI() {

    setContentView(R.layout.activity_welcome);
}

@Override
protected void initData() {
    HbAppManager.getInstance();
    HbAppManager.SetClearableCookieJar(getApplication());
    // Waits 3000 ms on this thread's looper before the version check, so the welcome layout stays
    // on screen for at least that long.
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            getVersionName();
        }
    }, 3000);
}

private void isHaveuser() {
    ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
    // A stored id that is null or empty counts as no saved user and leads straight to HbLoginAct.
    if (shareCUserInfo.getId() != null && !shareCUserInfo.getId().equals("")) {
        UserManager.getInstance().getUser().setId(shareCUserInfo.getId());
        // The stored tag must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise.
        tag = Integer.valueOf(shareCUserInfo.getTag());
        HbAppManager.getInstance().setLoginType(tag);
        // Tag 1 with a non-empty wx_sn uses weiChartLogin. Tag 1 without one, and every other tag,
        // fall back to phone and password.
        if (tag == 1) {
            if (shareCUserInfo.getwx_sn() == null || shareCUserInfo.getwx_sn().equals("")) {
                login(shareCUserInfo.getPhoneNum(), shareCUserInfo.getPassword());
            } else {
                weiChartLogin(shareCUserInfo.getwx_sn(), shareCUserInfo.getUserAvatar());
            }
        } else {
            login(shareCUserInfo.getPhoneNum(), shareCUserInfo.getPassword());
        }

    } else {
        Intent intent = new Intent(WelcomeActivity.this, HbLoginAct.class);
        startActivity(intent);
        finish();
    }
}

@Override
protected void initListener() {

}

private void login(String phone, String passowrd) {
    HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

        @Override
        public void onNext(String s) {
            Message message = handler.obtainMessage(2);
            message.obj = s;
            handler.sendMessageDelayed(message, 0);
        }
    };
    HttpMethods.login(listener, phone, passowrd);
}

private void weiChartLogin(String wxsn, String headimg) {
    HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

        @Override
        public void onNext(String s) {
            Message message = handler.obtainMessage(1);
            message.obj = s;
            handler.sendMessageDelayed(message, 0);
        }
    };
    HttpMethods.weichartLogin(listener, wxsn, headimg);
    // Writes the wx_sn and avatar back into ShareCUserInfo right after the request is issued,
    // without waiting for its reply.
    ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
    shareCUserInfo.setwx_sn(wxsn);
    shareCUserInfo.setUserAvatar(headimg);
}


}
