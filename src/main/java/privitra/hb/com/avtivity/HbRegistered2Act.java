/*
 * Second registration step: takes the phone and password from the intent extras, collects the
 * remaining profile fields and submits them with register2. The reply comes back on handler as
 * message 3. On success type 2 is sent to the login screen, while other types are logged in at
 * once with the same phone and password. That login reply arrives as message 2 and, on success,
 * stores the type's id and opens HbMainAct. The type used throughout is
 * HbAppManager.getTypeValue().
 */
package privitra.hb.com.avtivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 注册2
 */
public class HbRegistered2Act extends AbActivity {

    /**
     * Both come from the first step's extras and are reused for the automatic login after
     * registration.
     */
    private String phone;
    private String password;

    private Button btnFinish;

    private EditText edtRealName;
    private EditText edtQQ;
    private EditText edtEmail;
    private EditText edtdailibianma;
    private EditText identify;
    private EditText edtUserName;

    private LinearLayout llDailibianma;
    private LinearLayout llShenfenzheng;

    private TextView tvDailibianma;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_hb_registered2);
        btnFinish = (Button) findViewById(R.id.btn_registered_2_finish);
        edtRealName = (EditText) findViewById(R.id.edt_registered_2_name);
        edtQQ = (EditText) findViewById(R.id.edt_registered_2_qq);
        edtEmail = (EditText) findViewById(R.id.edt_registered_2_email);
        edtdailibianma = (EditText) findViewById(R.id.edt_registered_2_dailibianma);
        identify = (EditText) findViewById(R.id.edt_registered_2_shenfenzheng);
        edtUserName = (EditText) findViewById(R.id.edt_registered_2_username);
        llDailibianma = (LinearLayout) findViewById(R.id.ll_registered_dailibianma);
        llShenfenzheng=(LinearLayout) findViewById(R.id.ll_registered_shenfenzheng);
        tvDailibianma= (TextView) findViewById(R.id.tv_dailibianma);
    }

    @Override
    protected void initData() {
        setTitleBar("注册(2/2)");
        setLeftView();
        // Expects extras carrying phone and password keys from the first registration step.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        password = bundle.getString("password");
        // Type 2 has no agent-code row; type 3 keeps the row but relabels it as referrer ID; other
        // types keep the layout's label.
        int type = HbAppManager.getInstance().getTypeValue();
        if (type == 2) {
            llDailibianma.setVisibility(View.GONE);
        }else if(type == 3){
            tvDailibianma.setText("推荐人ID");
        }
    }

    @Override
    protected void initListener() {
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Both cases parse the reply as JSON with an integer status and a message; what 3 is the
     * registration reply, what 2 the automatic login reply.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 在这里接受消息，并进行处理
            switch (msg.what) {
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(HbRegistered2Act.this,jsonObject.getString("message"));
                            // After a successful registration, type 2 goes to HbLoginAct to sign
                            // in by hand, with this screen left open; every other type is logged
                            // in right away through login().
                            int type = HbAppManager.getInstance().getTypeValue();
                            if (type == 2) {
                                openActivity(HbLoginAct.class);
                            } else {
                                login();
                            }
                        } else {
                            ToastUtil.showShort(HbRegistered2Act.this,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed registration reply is only printed, with no message shown to
                        // the user.
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 200) {
                            //保存用户ID
                            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(HbRegistered2Act.this);
                            JSONObject temp = jsonObject.getJSONObject("content");
                            // Picks the id key from content by type: 3 reads shopId, 1 reads
                            // brushId, 2 reads agentId; for example, type 3 with content holding
                            // shopId 42 stores 42.
                            int type = HbAppManager.getInstance().getTypeValue();
                            if(type == 3){
                                shareCUserInfo.setId(temp.getString("shopId"));
                            }
                            if(type == 1){
                                shareCUserInfo.setId(temp.getString("brushId"));
                            }
                            if(type == 2){
                                shareCUserInfo.setId(temp.getString("agentId"));
                            }
                            openActivity(HbMainAct.class);
                            finish();
                        } else {
                            // A failed automatic login opens HbLoginAct and shows the raw reply
                            // text as the toast.
                            openActivity(HbLoginAct.class);
                            ToastUtil.showShort(HbRegistered2Act.this,msg.obj.toString());
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(HbRegistered2Act.this,"数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Unlike the login screen, no progress dialog is shown here and handler dismisses none.
     */
    private void login() {
        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpMethods.login(onNextListener, phone, password);
    }

    /**
     * Sends phone, password, user name, real name, QQ, email, ID number and agent code in that
     * order; the agent-code text is sent even when its row is hidden for type 2.
     */
    public void register() {
        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(3);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpMethods.register2(onNextListener, phone, password, edtUserName.getText().toString(),
                edtRealName.getText().toString(),edtQQ.getText().toString(),edtEmail.getText().toString(),identify.getText().toString(),edtdailibianma.getText().toString());

    }
}
