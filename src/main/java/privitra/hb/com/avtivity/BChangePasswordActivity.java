/*
 * Changes the signed-in user's password. The save button sends the old, new and confirmation
 * entries with the stored user id, and the reply is posted to the handler as message 1. On status
 * 200 it clears the stored user info, opens HbLoginAct, calls finishAllWithOutLast and closes
 * itself. Status 203 starts LoginHttp.login instead. Any other status shows the server's message,
 * and a parse failure shows a toast.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

public class BChangePasswordActivity extends AbActivity {
    private EditText edtOld;
    private EditText edtNew;
    private EditText edtEnter;
    private Button btnSave;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_change_password);
        edtOld = (EditText)findViewById(R.id.edt_change_password_old);
        edtNew = (EditText)findViewById(R.id.edt_change_password_new);
        edtEnter = (EditText)findViewById(R.id.edt_change_password_enter);
        btnSave= (Button)findViewById(R.id.btn_change_password_enter);

    }

    @Override
    protected void initData() {
        setTitleBar("修改密码");
        setLeftView();
    }

    @Override
    protected void initListener() {
        // No listener is set on the left view here, although initData calls setLeftView.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    changePassword();
            }
        });
    }
    /**
     * Receives the change-password reply from the network callback as message 1.
     */
    final Handler handler = new Handler() {


        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a login and returns early, so super.handleMessage is
                        // skipped.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BChangePasswordActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(BChangePasswordActivity.this, jsonObject.getString("message"));
                            // Stored user info is cleared before the login screen opens, so that
                            // screen starts from an empty ShareCUserInfo.
                            clear();
                            BChangePasswordActivity.this.openActivity(HbLoginAct.class);
                            // Runs after the login activity is started and before this screen's
                            // own finish call.
                            finishAllWithOutLast();
                            BChangePasswordActivity.this.finish();
                        } else {
                            ToastUtil.showShort(BChangePasswordActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                       // Unlike the other reply handlers, a parse failure is shown to the user
                       // rather than only logged.
                       ToastUtil.showShort(BChangePasswordActivity.this,"数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void changePassword(){
        HttpOnNextListener<String> httpOnNextListener  = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BChangePasswordActivity.this);
        // All three entries go to the server as typed; the new password and its confirmation are
        // not compared here.
        HttpBMethods.changePassword(httpOnNextListener,shareCUserInfo.getId(),edtOld.getText().toString()
                ,edtNew.getText().toString(),edtEnter.getText().toString());
    }
    /**
     * Builds a fresh ShareCUserInfo and calls clear on it, which empties the stored user info.
     */
    private void clear(){
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BChangePasswordActivity.this);
        shareCUserInfo.clear();
    }
}
