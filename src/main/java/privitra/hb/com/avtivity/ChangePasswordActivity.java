/*
 * Sends a password change for the stored user id and acts on the server's reply. A click on the
 * save button passes the old, new and confirm texts, exactly as typed, to
 * HttpCMethods.changePassword. The reply is queued to handler as a what-1 message. Status 203 is
 * checked first and starts LoginHttp.login. Status 200 toasts the server message, clears the
 * stored user info, opens HbLoginAct and finishes the other activities and this one. Any other
 * status only toasts the server message.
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
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

public class ChangePasswordActivity extends AbActivity{
    private EditText edtOld;
    private EditText edtNew;
    private EditText edtEnter;
    private Button btnSave;


    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_change_password);
        edtOld=(EditText) findViewById(R.id.edt_change_password_old);
        edtNew=(EditText) findViewById(R.id.edt_change_password_new);
        edtEnter=(EditText) findViewById(R.id.edt_change_password_enter);
        btnSave=(Button) findViewById(R.id.btn_change_password_enter);
    }

    @Override
    protected void initData() {
        setTitleBar("修改密码");
        setLeftView();
    }

    @Override
    protected void initListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();

            }
        });
    }

    final Handler handler = new Handler(){
        @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getInt("status")==203){
                        LoginHttp loginHttp=new LoginHttp(ChangePasswordActivity.this);
                        loginHttp.login();
                        return;
                    }
                    // On success, clear runs before HbLoginAct opens, so the stored id is gone by
                    // the time the login screen starts. Then finishAllWithOutLast and finish run.
                    if (jsonObject.getInt("status")==200){
                        ToastUtil.showShort(ChangePasswordActivity.this, jsonObject.getString("message"));
                        clear();
                        openActivity(HbLoginAct.class);
                        finishAllWithOutLast();
                        finish();

                    }else {
                        ToastUtil.showShort(ChangePasswordActivity.this, jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    ToastUtil.showShort(ChangePasswordActivity.this,"数据解析错误");
                }
                break;
        }
        super.handleMessage(msg);
    }
};

    private void changePassword(){
        HttpOnNextListener<String> listener=new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message=handler.obtainMessage(1);
                message.obj=s;
                handler.sendMessageDelayed(message,0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // The fields are not checked here. Empty fields, or a new password that differs from the
        // confirm field, are sent as typed, and the reply's message is what the user sees.
        HttpCMethods.changePassword(listener, shareCUserInfo.getId(),edtOld.getText().toString(), edtNew.getText().toString()
                , edtEnter.getText().toString());
    }

    /**
     * Wipes what ShareCUserInfo stores, which is where getId reads the id sent with requests.
     */
    private void clear() {
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        shareCUserInfo.clear();
    }
}
