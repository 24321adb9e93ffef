/*
 * Shows and saves the agent's bank-card details. initData shows a loading dialog and requests the
 * stored card; that reply, posted as message 2, fills the holder name, ID number, card number,
 * account location and branch fields. Tapping the bank field opens SelectBankDialog, and the save
 * button sends all fields plus the chosen bank id, with the reply posted as message 1. Both
 * replies go through the same handler: status 203 triggers LoginHttp.login, 200 applies the
 * result, and any other status toasts the server message.
 */
package privitra.hb.com.avtivity.agent;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.view.SelectBankDialog;

public class AgentAddYinHangKaActivity extends AbActivity {

    private EditText edtChikaren;
    private EditText edtShenfenzheng;
    private EditText edtKahao;
    private EditText edtZhihang;
    private EditText tvKaihudi;
    private TextView tvXuanzeyinhang;
    private Button btnSave;

    /**
     * Null until the bank field is first tapped. save reads the bank id from the most recently
     * created dialog.
     */
    SelectBankDialog selectBankDialog;

    /**
     * Parses every reply on the handler's thread. Message 1 answers save and message 2 answers
     * getYinhangMessage.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://保存银行卡
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // 203 starts a new login and returns, so super.handleMessage is skipped
                        // for this message.
                        if (jsonObject.getInt("status") == 203) {

                            LoginHttp loginHttp = new LoginHttp(
                                    AgentAddYinHangKaActivity.this);
                            loginHttp.login();
                            return;

                        } else {
                            if (jsonObject.getInt("status") == 200) {
                                ToastUtil.showShort(AgentAddYinHangKaActivity.this, jsonObject.getString("message"));
                                // A successful save shows the server message and closes the screen
                                // with RESULT_CANCELED as the result code the caller receives.
                                setResult(RESULT_CANCELED);
                                finish();
                            } else {
                                ToastUtil.showShort(
                                        AgentAddYinHangKaActivity.this,
                                        jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://获取银行卡信息
                    // Dismissed before parsing, so the loading dialog closes whatever status or
                    // parse error follows. This needs getYinhangMessage to have set loadingDialog
                    // first.
                    loadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());

                        if (jsonObject.getInt("status") == 203) {

                            LoginHttp loginHttp = new LoginHttp(
                                    AgentAddYinHangKaActivity.this);
                            loginHttp.login();
                            return;

                        } else {

                            if (jsonObject.getInt("status") == 200) {
                                JSONObject temp = jsonObject.getJSONObject("content");
                                // Each key must be present in content. A missing one throws
                                // JSONException, which is only logged, so fields set before it
                                // keep their new values and later ones stay unchanged.
                                edtChikaren.setText(temp.getString("bankcard_name"));
                                edtShenfenzheng.setText(temp.getString("bankcard_identify"));
                                edtKahao.setText(temp.getString("bankcard_no"));
                                tvKaihudi.setText(temp.getString("bankcard_address"));
                                edtZhihang.setText(temp.getString("bankcard_info"));
                            } else {
                                ToastUtil.showShort(
                                        AgentAddYinHangKaActivity.this,
                                        jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_add_yin_hang_ka);
        edtChikaren = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_name);
        edtShenfenzheng = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_shenfenzheng);
        edtKahao = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_kahao);
        edtZhihang = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_kaihuzhihang);
        tvXuanzeyinhang = (TextView) findViewById(R.id.edt_cshenqing_add_yinhangka_yinhang_name);
        tvKaihudi = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_kaihudi);
        btnSave = (Button) findViewById(R.id.btn_cshenqing_add_zhifubao_save);
    }

    @Override
    protected void initData() {
        // 设置标题
        setTitleBar("银行卡账户");
        // 设置左边按钮的文字
        setLeftView();

        getYinhangMessage();

    }

    @Override
    protected void initListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        tvXuanzeyinhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and given tvXuanzeyinhang, replacing any
                // earlier one.
                selectBankDialog = new SelectBankDialog(AgentAddYinHangKaActivity.this, tvXuanzeyinhang);
                selectBankDialog.show();

            }
        });

    }

    public void save() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        // Sends the text of each field as it stands. The bank id is null if the bank dialog was
        // never opened.
        HttpAgentMethods.saveYinhangka(listener, edtChikaren.getText().toString(),
                edtShenfenzheng.getText().toString(),
                edtKahao.getText().toString(),
                selectBankDialog == null ? null : selectBankDialog.getId(),
                tvKaihudi.getText().toString(),
                edtZhihang.getText().toString());
    }

    /**
     * Created in getYinhangMessage and dismissed when message 2 arrives.
     */
    ProgressDialog loadingDialog;

    public void getYinhangMessage() {
        // Shows a ProgressDialog that stays up until the handler processes message 2.
        loadingDialog = ProgressDialog.show(this, "提示", "加载中...");
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpAgentMethods.getBank(listener);
    }

}
