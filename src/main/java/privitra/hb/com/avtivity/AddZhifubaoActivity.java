/*
 * Edits the user's Alipay account. On open it fetches the saved real name and account into two
 * fields, and Save sends both back. Both requests post their raw response to `handler`: message 1
 * is the save reply and message 2 the fetch reply. Status 203 starts a login, 200 is success, and
 * any other status shows the server's message.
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

public class AddZhifubaoActivity extends AbActivity {
    private EditText edtName;
    private EditText edtNum;
    private Button btnSave;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_add_zhifubao);
        edtName = (EditText) findViewById(R.id.edt_cshenqing_add_zhifubao_name);
        edtNum = (EditText) findViewById(R.id.edt_cshenqing_add_zhifubao_num);
        btnSave = (Button) findViewById(R.id.btn_cshenqing_add_zhifubao_save);
    }

    @Override
    protected void initData() {
        setTitleBar("支付宝账户");
        setLeftView();

        // The fetch starts on open with no progress dialog, so the fields fill in whenever the
        // reply arrives.
        getZHifubaoMessage();
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddZhifubaoActivity.this.finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    // 1: save response, 2: saved Alipay account info response
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On 203 the method returns after starting the login, so the screen stays
                        // open with the form unchanged.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(AddZhifubaoActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(AddZhifubaoActivity.this, jsonObject.getString("message"));
                            // A successful save closes with RESULT_CANCELED, the same code the
                            // caller gets when the user leaves with the back arrow.
                            setResult(RESULT_CANCELED);
                            finish();
                        }else {
                            ToastUtil.showShort(AddZhifubaoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // This reuses the `result` variable declared in case 1, because both cases
                    // share the switch's scope.
                    result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(AddZhifubaoActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            // alipay_realname fills the name field and alipay_account fills the
                            // account field. A missing key throws a JSONException and leaves both
                            // fields unchanged.
                            edtName.setText(content.getString("alipay_realname"));
                            edtNum.setText(content.getString("alipay_account"));
                        } else {
                            ToastUtil.showShort(AddZhifubaoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public void save() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                // Hands the save reply to `handler` as message 1; a delay of 0 only queues it.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(AddZhifubaoActivity.this);
        // Both fields are sent as typed, empty text included, with the user id from
        // ShareCUserInfo.
        HttpCMethods.saveZhifubao(listener, shareCUserInfo.getId(), edtName.getText().toString(), edtNum.getText().toString());
    }

    public void getZHifubaoMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                // Hands the fetch reply to `handler` as message 2 for the form to be filled.
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(AddZhifubaoActivity.this);
        HttpCMethods.getZhifubao(listener, shareCUserInfo.getId());
    }
}
