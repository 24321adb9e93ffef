/*
 * A settings screen that shows the cache size, opens the password change and user agreement
 * screens, clears the cache and logs out. Logout drops a valid WeChat authorisation, wipes the
 * stored user info and opens the login screen before this screen is finished.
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

public class BSettingActivity extends AbActivity {
    private LinearLayout llCHangePassword, llCLear, llYOnghuXieyi;
    private TextView tvHuanCun;
    private Button loginOut;
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_csetting);
        llCHangePassword = (LinearLayout) findViewById(R.id.ll_setting_change_password);
        llYOnghuXieyi = (LinearLayout) findViewById(R.id.ll_setting_yonghuxieyi);
        llCLear = (LinearLayout) findViewById(R.id.ll_setting_clear);
        tvHuanCun = (TextView) findViewById(R.id.tv_setting_huancun);
        loginOut=(Button)findViewById(R.id.btn_login_out);
    }

    @Override
    protected void initData() {
        setTitleBar("个人设置");
        setLeftView();
        try {
            // If reading the size throws, the error is only printed and the label keeps its layout
            // text.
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
                openActivity(BChangePasswordActivity.class);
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
                // The label is set to a fixed "0.0k" before clearing, rather than to a size
                // measured afterwards.
                tvHuanCun.setText("0.0k");
                ToastUtil.showShort(getApplication(), "已清除");
                DataCleanManager.clearAllCache(BSettingActivity.this);
            }
        });
        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                if (plat.isAuthValid()) {
                    // Only a currently valid WeChat authorisation is removed; otherwise the call
                    // is skipped.
                    plat.removeAccount(true);
                }
              // Stored user info is wiped before the login screen opens, so nothing of the old
              // user remains in ShareCUserInfo by then.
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
