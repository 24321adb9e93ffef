/*
 * Withdrawal request screen: the user picks Alipay or bank card as the payout channel, enters an
 * amount and submits. Each time the screen resumes it fetches the saved Alipay and bank card
 * details, so coming back from the add screens opened by the two rows refreshes both labels. All
 * three network calls post their raw JSON reply to the shared handler as a message tagged 1, 2 or
 * 3. The handler parses the reply on the main thread and starts the login flow on status 203.
 * Otherwise it updates a label or, after a successful withdrawal, closes the screen. The channel
 * sent with the request lives in type.
 */
package privitra.hb.com.avtivity;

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

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 申请提现
 *
 */
public class BShenqingTixianActivity extends AbActivity {
    private LinearLayout llToSaveZhifubao;
    private TextView tvZhifubao;
    private LinearLayout llToSaveYInhangka;
    private TextView tvYInhang;
    private LinearLayout llSelectZhifubao;
    private LinearLayout llSelectBank;
    private EditText edtMoney;
    private Button btnTixian;
    /**
     * Written by both the Alipay reply (with the account) and the bank reply (with the bank id),
     * so it holds whichever of the two replies was handled last.
     */
    private String yinhang;
    private ImageView imgZHifubao;
    private ImageView imgBank;
    private String zhifubaoZhanghao;
    /**
     * Payout channel sent with the withdrawal request; the selection rows assign only "alipay" or
     * "bankcard", and it stays alipay if the user taps neither.
     */
    private String type = "alipay";
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cshenqing_tixian);
        llToSaveZhifubao=(LinearLayout)findViewById(R.id.ll_wodeyue_yongjinmingxi);
        tvZhifubao=(TextView)findViewById(R.id.tv_cshenqing_tixian_zhifubao_name);
        llToSaveYInhangka=(LinearLayout)findViewById(R.id.ll_wodeyue_tixianjilu);
        tvYInhang=(TextView)findViewById(R.id.tv_cshenqing_tixian_yinhangka_name);
        llSelectZhifubao=(LinearLayout)findViewById(R.id.ll_select_zhifubao);
        llSelectBank=(LinearLayout)findViewById(R.id.ll_select_bank);
        imgZHifubao=(ImageView)findViewById(R.id.img_zhifubao_xuanze);
        imgBank=(ImageView)findViewById(R.id.img_yinhangka_xuanze);
        edtMoney=(EditText)findViewById(R.id.edt_cshenqing_tixian_jine);
        btnTixian=(Button)findViewById(R.id.btn_cshenqing_tixian);

    }

    @Override
    protected void initData() {
        setTitleBar("申请提现");
        setLeftView();
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Runs after first setup and again whenever the user returns, for example from the
        // add-Alipay or add-card screen, so both labels show what was just saved; the two requests
        // are independent and their replies may be handled in either order.
        getZHifubaoMessage();
        getYinhangMessage();
    }
    @Override
    protected void initListener() {
    llToSaveZhifubao.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(BShenqingTixianActivity.this,BAddZhifubaoActivity.class);
            startActivity(intent);
        }
    });
        llToSaveYInhangka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BShenqingTixianActivity.this,BAddYinHangKaActivity.class);
                startActivity(intent);
            }
        });
        // Choosing a channel only swaps which check mark is visible and records the choice in
        // type; nothing is sent until the withdraw button is tapped.
        llSelectZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgZHifubao.setVisibility(View.VISIBLE);
                imgBank.setVisibility(View.INVISIBLE);
                type="alipay";
            }
        });
        llSelectBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgZHifubao.setVisibility(View.INVISIBLE);
                imgBank.setVisibility(View.VISIBLE);
                type="bankcard";
            }
        });
        btnTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixian();
            }
        });



    }
    public void getZHifubaoMessage(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                // The callback does not touch views; it posts the reply to the handler, which was
                // created on the main thread with this activity and so runs the parsing and label
                // updates there.
                Message msg = handler.obtainMessage(1);
                msg.obj = string;
                handler.sendMessageDelayed(msg, 0);
            }
        };
        ShareCUserInfo shareUserInfo = new ShareCUserInfo(this);
        // Asks for the Alipay details of the stored user id; the reply is handled under tag 1.
        HttpBMethods.getZhifubao(httpOnNextListener,shareUserInfo.getId());


    }
    public void getYinhangMessage(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                Message msg = handler.obtainMessage(2);
                msg.obj = string;
                handler.sendMessageDelayed(msg, 0);
            }
        };
        ShareCUserInfo shareUserInfo = new ShareCUserInfo(this);
        // Asks for the saved bank card of the stored user id; the reply is handled under tag 2.
        HttpBMethods.getBank(httpOnNextListener,shareUserInfo.getId());


    }
    public void tixian(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                Message msg = handler.obtainMessage(3);
                msg.obj = string;
                handler.sendMessageDelayed(msg, 0);
            }
        };
        ShareCUserInfo shareUserInfo = new ShareCUserInfo(this);
        // Sends the amount text exactly as typed, with the user id and the chosen channel; no
        // parsing or range check happens here, so an empty or non-numeric amount goes to the
        // server as is and its answer arrives under tag 3.
        HttpBMethods.tixian(httpOnNextListener,shareUserInfo.getId(),edtMoney.getText().toString(),type);


    }

    /**
     * Tags: 1 is the Alipay details, 2 the bank card details, 3 the withdrawal result.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // 203 starts the login flow and returns at once, skipping the rest of the
                        // case and super.handleMessage, so the label keeps its previous text.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp =new LoginHttp(BShenqingTixianActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            // An empty real name means no Alipay account is saved, so the label
                            // shows an add prompt instead of a name.
                            if (content.getString("alipay_realname").equals("")){
                                tvZhifubao.setText("添加支付宝");
                            }else{
                                tvZhifubao.setText(content.getString("alipay_realname"));
                            }
                            yinhang=content.getString("alipay_account");
                        } else {
                            ToastUtil.showShort(BShenqingTixianActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON or lacks a key is only logged; the label
                        // stays as it was and the user sees no message.
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp =new LoginHttp(BShenqingTixianActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if(jsonObject.getInt("status")==200){
                            JSONObject content = jsonObject.getJSONObject("content");
                            // A bank_id of "0" is shown as an add-card prompt; any other id shows
                            // the bank name.
                            if (content.getString("bank_id").equals("0")){
                                tvYInhang.setText("添加银行卡");
                            }else{
                                tvYInhang.setText(content.getString("bank_name"));
                            }

                            yinhang=content.getString("bank_id");
                        }else{
                            ToastUtil.showShort(BShenqingTixianActivity.this,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp =new LoginHttp(BShenqingTixianActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(BShenqingTixianActivity.this, jsonObject.getString("message"));
                            // On success the server message is shown and the screen closes,
                            // reporting RESULT_CANCELED to a caller that started it for a result;
                            // on any other status the screen stays open with the server message so
                            // the amount can be changed and sent again.
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            ToastUtil.showShort(BShenqingTixianActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

}
