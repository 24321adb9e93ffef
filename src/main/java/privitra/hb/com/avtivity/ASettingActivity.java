/*
 * Settings screen with entries for changing the password, the user agreement, clearing the cache
 * and logging out. initData shows the cache size from DataCleanManager. The clear entry sets that
 * label, shows a toast, then clears the cache. Logout removes a valid WeChat authorization through
 * ShareSDK, wipes stored user info and opens HbLoginAct. A handler parses JSON results for message
 * codes 1 and 2, sending status 203 to a re-login.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.DataCleanManager;

public class ASettingActivity extends AbActivity {

    private LinearLayout llCHangePassword;
    private LinearLayout llYOnghuXieyi;
    private LinearLayout llCLear;
    private TextView tvHuanCun;
    private TextView tvIsNew;
    private Button loginOut;


    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_csetting);
        llCHangePassword = (LinearLayout) findViewById(R.id.ll_setting_change_password);
        llYOnghuXieyi = (LinearLayout) findViewById(R.id.ll_setting_yonghuxieyi);
        llCLear = (LinearLayout) findViewById(R.id.ll_setting_clear);
        tvHuanCun = (TextView) findViewById(R.id.tv_setting_huancun);
        tvIsNew = (TextView) findViewById(R.id.tv_isnew);
        loginOut = (Button)findViewById(R.id.btn_login_out);

    }

    @Override
    protected void initData() {
        setTitleBar("个人设置");
        setLeftView();
        // getTotalCacheSize can throw. A failure is only logged and the label is left unchanged.
        try {
            tvHuanCun.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initListener() {
        llCHangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password screen, whose success path clears the user info and returns
                // to login.
                openActivity(AChangePasswordActivity.class);
            }
        });
        llYOnghuXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openActivity(YongHuXieyiActivity.class);

            }


        });
        llCLear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set to a fixed "0.0k" before clearAllCache runs, not recomputed
                // afterward.
                tvHuanCun.setText("0.0k");
                ToastUtil.showShort(getApplication() ,"已清除");
                DataCleanManager.clearAllCache(ASettingActivity.this);
            }
        });
        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeAccount(true) runs only when the WeChat platform reports a valid
                // authorization, so a logout without a WeChat login skips it.
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                }
                // Stored user info is cleared before HbLoginAct opens, the same order as the
                // password screen's success path.
                clear();
                openActivity(HbLoginAct.class);
                finishAllWithOutLast();
                finish();
            }
        });

    }
    private void clear() {
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        shareCUserInfo.clear();
    }

    /**
     * Handles two message codes that carry the same JSON shape. In both, status 203 runs
     * LoginHttp.login and returns before super.handleMessage.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(ASettingActivity.this);
                            loginHttp.login();
                            return;
                        }

                        // Both branches show the server message, so for code 1 the status matters
                        // only for the 203 check.
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(ASettingActivity.this, jsonObject.getString("message"));
                        }else {
                            ToastUtil.showShort(ASettingActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    String results = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(ASettingActivity.this);
                            loginHttp.login();
                            return;
                        }

                        // Status 405 also makes tvIsNew visible. Any other status only shows the
                        // message.
                        if (jsonObject.getInt("status") == 405) {
                            tvIsNew.setVisibility(View.VISIBLE);
                            ToastUtil.showShort(ASettingActivity.this, jsonObject.getString("message"));
                        } else {
                            ToastUtil.showShort(ASettingActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Message codes other than 1 and 2 fall through to super.handleMessage
                    // untouched.
                    break;

            }
            super.handleMessage(msg);
        }

    };
}
