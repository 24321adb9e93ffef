/*
 * Runs the withdrawal request screen: each time it resumes it asks the server for the saved Alipay
 * account and the saved bank card, and shows them on two rows. Tapping one of the two choice rows
 * sets `type` to "alipay" or "bankcard" and moves the check mark. The submit button sends the
 * amount text with that type. Every HTTP callback posts its raw JSON string to `handler`, tagged
 * 1, 2 or 3 by request, so all parsing and view updates happen in `handleMessage`. A 203 status on
 * the two lookups starts a re-login instead of updating the rows.
 */
package privitra.hb.com.avtivity.agent;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;

public class ShenqingTixianActivity extends AbActivity {


    private LinearLayout llToSaveZhifubao;
    private TextView tvZhifubao;
    private EditText edtMoney;

    private LinearLayout llToSaveYInhangka;
    private TextView tvYInhang;
    private Button btnTixian;

    private LinearLayout llSelectZhifubao;
    private LinearLayout llSelectBank;

    private ImageView imgZHifubao;
    private ImageView imgBank;

    // alipay 为支付宝，bankcard 为银行卡，默认为支付宝
    private String type = "alipay";

    /**
     * Alipay account from the last 200 response tagged 1; it stays null until that response
     * arrives.
     */
    private String zhifubaoZhanghao;
    /**
     * Bank id from the last 200 response tagged 2; it stays null until that response arrives.
     */
    private String yinhang;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cshenqing_tixian);

        llToSaveZhifubao = (LinearLayout) findViewById(R.id.ll_wodeyue_yongjinmingxi);
        tvZhifubao = (TextView) findViewById(R.id.tv_cshenqing_tixian_zhifubao_name);
        llToSaveYInhangka = (LinearLayout) findViewById(R.id.ll_wodeyue_tixianjilu);
        tvYInhang = (TextView) findViewById(R.id.tv_cshenqing_tixian_yinhangka_name);

        llSelectZhifubao = (LinearLayout) findViewById(R.id.ll_select_zhifubao);
        llSelectBank = (LinearLayout) findViewById(R.id.ll_select_bank);

        imgZHifubao = (ImageView) findViewById(R.id.img_zhifubao_xuanze);
        imgBank = (ImageView) findViewById(R.id.img_yinhangka_xuanze);
        edtMoney = (EditText) findViewById(R.id.edt_cshenqing_tixian_jine);
        btnTixian = (Button) findViewById(R.id.btn_cshenqing_tixian);
    }

    @Override
    protected void initData() {
        setTitleBar("申请提现");
        setLeftView();

    }

    /**
     * The lookups run in onResume rather than initData, so that coming back from the add-Alipay or
     * add-bank-card screen refreshes both rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getZHifubaoMessage();
        getYinhangMessage();
    }

    @Override
    protected void initListener() {
        // 添加支付宝卡号
        llToSaveZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShenqingTixianActivity.this, AgentAddZhifubaoActivity.class);
                startActivity(intent);
            }
        });

        // 添加银行卡
        llToSaveYInhangka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShenqingTixianActivity.this, AgentAddYinHangKaActivity.class);
                startActivity(intent);
            }
        });

        // 选择支付宝
        llSelectZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the check image's space, so the row does not
                // shift when the selection moves.
                imgZHifubao.setVisibility(View.VISIBLE);
                imgBank.setVisibility(View.INVISIBLE);
                type = "alipay";
            }
        });

        // 选择银行卡
        llSelectBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgZHifubao.setVisibility(View.INVISIBLE);
                imgBank.setVisibility(View.VISIBLE);
                type = "bankcard";
            }
        });

        // Nothing is checked locally before the request: whatever is in the amount field is sent
        // with the current `type`.
        btnTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixian();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. That lets handleMessage touch views whatever thread `onNext` ran on.
     * Message tag 1 is the Alipay lookup, 2 is the bank lookup and 3 is the withdrawal result.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A 203 status starts LoginHttp.login() and returns at once, skipping
                        // super.handleMessage. The row text stays as it was.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(ShenqingTixianActivity.this);
                            loginHttp.login();
                            return;
                        }
                        // If `content` or one of its keys is missing, a JSONException is thrown
                        // and only printed, so the label keeps its previous text.
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            tvZhifubao.setText(content.getString("alipay_realname"));
                            zhifubaoZhanghao = content.getString("alipay_account");
                        } else {
                            ToastUtil.showShort(ShenqingTixianActivity.this, jsonObject.getString("message"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(ShenqingTixianActivity.this);
                            loginHttp.login();
                            return;
                        }
                        // This is the same shape as tag 1: a 200 status fills the bank row from
                        // content.bank_name and stores content.bank_id.
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            tvYInhang.setText(content.getString("bank_name"));
                            yinhang = content.getString("bank_id");
                        } else {
                            ToastUtil.showShort(ShenqingTixianActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Tag 3 has no 203 branch. Any status other than 200, including 203, only
                        // toasts the server's message and leaves the screen open.
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(ShenqingTixianActivity.this, jsonObject.getString("message"));
                            // On success the screen closes with RESULT_CANCELED and returns to the
                            // screen that started it.
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            ToastUtil.showShort(ShenqingTixianActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void getZHifubaoMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // sendMessageDelayed with 0 queues the message for the handler's thread instead of
                // running the parse inside the callback.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };

        HttpAgentMethods.getZhifubao(listener);
    }

    public void getYinhangMessage() {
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

    public void tixian() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(3);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        // The amount goes to the server as the raw EditText string, for example "100" or "",
        // together with the selected type.
        HttpAgentMethods.tixian(listener, edtMoney.getText().toString(), type);
    }
}
