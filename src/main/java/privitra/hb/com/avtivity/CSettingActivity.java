/*
 * Settings screen offering password change, the user agreement, cache clearing and logout.
 * initData shows the current cache size from DataCleanManager, and the clear row resets that label
 * and deletes the cache. Logout revokes a valid WeChat authorization through ShareSDK and clears
 * the stored user info. It then opens the login screen, calls finishAllWithOutLast and finishes
 * this activity.
 */
package privitra.hb.com.avtivity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.DataCleanManager;

public class CSettingActivity extends AbActivity {
    private LinearLayout llCHangePassword;
    private LinearLayout llYOnghuXieyi;
    private LinearLayout llCLear;
    private TextView tvHuanCun;
    private Button loginOut;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_csetting);
        llCHangePassword = (LinearLayout) findViewById(R.id.ll_setting_change_password);
        llYOnghuXieyi = (LinearLayout) findViewById(R.id.ll_setting_yonghuxieyi);
        llCLear = (LinearLayout) findViewById(R.id.ll_setting_clear);
        tvHuanCun = (TextView) findViewById(R.id.tv_setting_huancun);
        loginOut= (Button) findViewById(R.id.btn_login_out);

    }

    @Override
    protected void initData() {
        setTitleBar("个人设置");
        setLeftView();

        // If the size cannot be computed, the exception is only logged and the label keeps its
        // layout text.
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
                openActivity(ChangePasswordActivity.class);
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
                // The label is set to "0.0k" and the toast shown before clearAllCache runs, and
                // the size is not recomputed afterwards.
                tvHuanCun.setText("0.0k");
                ToastUtil.showShort(getApplication(), "已清除");
                DataCleanManager.clearAllCache(CSettingActivity.this);
            }
        });

        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeAccount(true) runs only when the WeChat authorization is still valid.
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                }
                // Stored user info is cleared before the login screen is opened and before the
                // other activities are finished.
                clear();
                openActivity(HbLoginAct.class);
                finishAllWithOutLast();
                finish();
            }
        });
    }

    private void clear(){
        ShareCUserInfo shareCUserInfo=new ShareCUserInfo(this);
        shareCUserInfo.clear();
    }

}
