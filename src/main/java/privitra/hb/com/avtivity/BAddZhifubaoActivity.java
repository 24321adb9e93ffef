/*
 * Loads and edits the signed-in user's Alipay name and account. initData calls getZHifubaoMessage,
 * whose reply reaches the handler as message 2 and fills the two fields. The save button sends the
 * typed values through saveZhifubao, and that reply comes back as message 1. In both cases status
 * 203 starts LoginHttp.login, 200 is success, and any other status shows the server's message. No
 * loading dialog is shown while the initial request runs.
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

public class BAddZhifubaoActivity extends AbActivity {
    private EditText edtName;
    private EditText edtNum;
    private Button btnSave;
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_add_zhifubao);
        edtName = (EditText)findViewById(R.id.edt_cshenqing_add_zhifubao_name);
        edtNum = (EditText)findViewById(R.id.edt_cshenqing_add_zhifubao_num);
        btnSave= (Button)findViewById(R.id.btn_cshenqing_add_zhifubao_save);
    }

    @Override
    protected void initData() {
        setTitleBar("支付宝账户");
        setLeftView();
        // Requests the stored account at start; until the reply arrives the fields keep whatever
        // the layout or user put in them.
        getZHifubaoMessage();
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }
    /**
     * Shared by both requests, which differ only in msg.what: 1 is the save reply and 2 is the
     * load reply.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Status 203 starts a login and returns early, so super.handleMessage is
                        // skipped.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BAddZhifubaoActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(BAddZhifubaoActivity.this, jsonObject.getString("message"));
                            // On success the caller receives RESULT_CANCELED and the screen
                            // closes.
                            BAddZhifubaoActivity.this.setResult(RESULT_CANCELED);
                            BAddZhifubaoActivity.this.finish();
                        } else {
                            ToastUtil.showShort(BAddZhifubaoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed is only logged; the user gets no message.
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String results = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BAddZhifubaoActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject obj = jsonObject.getJSONObject("content");
                            // If alipay_realname is present but alipay_account is missing, the
                            // name is filled and getString throws before the account is set.
                            edtName.setText(obj.getString("alipay_realname"));
                            edtNum.setText(obj.getString("alipay_account"));
                        } else {
                            ToastUtil.showShort(BAddZhifubaoActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public void save(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BAddZhifubaoActivity.this);
        // Sends the user id from ShareCUserInfo with the name and account exactly as typed; this
        // method checks neither field.
        HttpBMethods.saveZhifubao(httpOnNextListener,shareCUserInfo.getId(),edtName.getText().toString(),edtNum.getText().toString());
    }
    public void getZHifubaoMessage(){
        HttpOnNextListener<String> httpOnNextListener  = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BAddZhifubaoActivity.this);
        HttpBMethods.getZhifubao(httpOnNextListener,shareCUserInfo.getId());
    }
}
