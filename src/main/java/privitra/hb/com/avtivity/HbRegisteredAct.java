/*
 * Runs the first registration step: the user requests an SMS code for the phone, then submits
 * phone, code and password, while the chosen radio sets the login type. Both requests share
 * listener, which tags the reply with what 1 for the code and 2 for the submit and posts it to
 * handler on the main thread. handler always toasts the server message. Only a successful submit
 * saves phone and password in ShareCUserInfo and opens HbRegistered2Act with them as extras.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 注册1: phone, SMS code, password and account type, then HbRegistered2Act.
 */
public class HbRegisteredAct extends AbActivity {

    private EditText edtPhone;
    private EditText edtCode;
    private EditText edtPassword;
    private Button btnGetCode;
    private Button btnNext;
    private RadioGroup rgType;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_hb_registered);
        edtPhone = (EditText) findViewById(R.id.edt_registered_phone);
        edtCode = (EditText) findViewById(R.id.edt_registered_code);
        edtPassword = (EditText) findViewById(R.id.edt_registered_password);
        btnGetCode = (Button) findViewById(R.id.btn_registered_get_code);
        btnNext = (Button) findViewById(R.id.btn_registered_next);
        rgType = (RadioGroup) findViewById(R.id.rg_registered_type);
    }

    @Override
    protected void initData() {
        setTitleBar("注册(1/2)");
        setLeftView();
        // Runs before initListener adds the change listener, so this first check writes no login
        // type; value 3 selects business and any other value selects agent.
        rgType.check(HbAppManager.getInstance().getTypeValue() == 3 ? R.id.rb_registered_business : R.id.rb_registered_agent);
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Business maps to 3 and agent to 2; the type goes both to HbAppManager and, as
                // text such as "3", to the tag in ShareCUserInfo.
                int type = checkedId == R.id.rb_registered_business ? 3 : 2;
                HbAppManager.getInstance().setLoginType(type);
                new ShareCUserInfo(HbRegisteredAct.this).setTag(type + "");
            }
        });
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "register" argument is passed with the phone, and the reply comes back as
                // what 1.
                HttpMethods.getCode(listener(1), edtPhone.getText().toString(), "register");
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpMethods.register1(listener(2), edtPhone.getText().toString(),
                        edtCode.getText().toString(), edtPassword.getText().toString());
            }
        });
    }

    /**
     * Returns a listener that forwards the raw reply to handler under what, so one handler can
     * tell the two requests apart.
     */
    private HttpOnNextListener<String> listener(final int what) {
        return new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(what);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // The message is toasted for both requests and for any status, failures included.
                ToastUtil.showShort(HbRegisteredAct.this, jsonObject.getString("message"));
                // Only the submit (what 2) with status 200 moves on; a code request never leaves
                // this screen.
                if (msg.what == 2 && jsonObject.getInt("status") == 200) {
                    ShareCUserInfo shareCUserInfo = new ShareCUserInfo(HbRegisteredAct.this);
                    shareCUserInfo.setPhoneNum(edtPhone.getText().toString());
                    shareCUserInfo.setPassword(edtPassword.getText().toString());
                    // This screen stays open under the second step, so going back returns to this
                    // form.
                    Intent intent = new Intent(HbRegisteredAct.this, HbRegistered2Act.class);
                    intent.putExtra("phone", edtPhone.getText().toString());
                    intent.putExtra("password", edtPassword.getText().toString());
                    startActivity(intent);
                }
            } catch (JSONException e) {
                ToastUtil.showShort(HbRegisteredAct.this, "数据解析错误");
            }
            super.handleMessage(msg);
        }
    };
}
