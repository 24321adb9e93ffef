/*
 * Screen for changing the stored user's password. changePassword sends the user id from
 * ShareCUserInfo and the old, new and confirmation texts through HttpMethods.changePassword. Its
 * callback forwards the raw response to handler as message 1. The handler parses it as JSON:
 * status 203 runs LoginHttp.login, 200 clears stored user info and returns to HbLoginAct, and any
 * other status shows the server's message.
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
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

public class AChangePasswordActivity extends AbActivity {
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_change_password);
        edtOld = (EditText) findViewById(R.id.edt_change_password_old);
        edtNew = (EditText) findViewById(R.id.edt_change_password_new);
        edtEnter = (EditText) findViewById(R.id.edt_change_password_enter);
        btnSave = (Button) findViewById(R.id.btn_change_password_enter);

    }

    @Override
    protected void initData() {
        setTitleBar("修改密码");
        setLeftView();

    }

    @Override
    protected void initListener() {
        // btnSave is assigned in initUI, so initUI must run before this.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

    }

    private EditText edtOld;
    private EditText edtNew;
    private EditText edtEnter;
    private Button btnSave;


    private void changePassword() {
        // The response is not parsed here. It goes through handler so the JSON handling and toasts
        // run on the thread that created the activity.
        HttpOnNextListener<String> next =  new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                // A zero delay queues the message the same as sendMessage would.
                handler.sendMessageDelayed(message, 0);
            }
        };
        // A new ShareCUserInfo is read on each press, so the id reflects whatever is stored at
        // that moment.
        ShareCUserInfo userInfo = new ShareCUserInfo(this);
        HttpMethods.changePassword(next,userInfo.getId(),edtOld.getText().toString(),edtNew.getText().toString(),edtEnter.getText().toString());
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 hands off to LoginHttp and returns early. No toast is shown
                        // and super.handleMessage is skipped.
                        if(jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(AChangePasswordActivity.this);
                            loginHttp.login();
                            return;
                        }
                        // On 200 the stored user info is cleared before HbLoginAct opens.
                        // finishAllWithOutLast and finish are then called to close this screen.
                        if(jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(AChangePasswordActivity.this ,jsonObject.getString("message"));
                            clear();
                            openActivity(HbLoginAct.class);
                            finishAllWithOutLast();
                            finish();
                        }else{
                            ToastUtil.showShort(AChangePasswordActivity.this ,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(AChangePasswordActivity.this ,"数据解析错误");
                    }
            }
            // Runs for every path except the early 203 return.
            super.handleMessage(msg);
        }

    };
    private void clear() {
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        shareCUserInfo.clear();
    }

}
