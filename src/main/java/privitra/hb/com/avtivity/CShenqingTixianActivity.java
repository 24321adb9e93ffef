/*
 * Lets the signed-in user request a withdrawal to either an Alipay account or a bank card. Each
 * time the screen resumes, it fetches both saved accounts. The two add rows open other screens,
 * and the two choice rows set type, which the submit button sends along with the typed amount. All
 * three requests hand their reply string to handler with their own message code (1 Alipay, 2 bank,
 * 3 withdrawal). Handler then dismisses the matching progress dialog and parses the JSON: status
 * 203 starts a fresh login, 200 is success, and any other status shows the server's message.
 */
package privitra.hb.com.avtivity;

import android.app.ProgressDialog;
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
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

public class CShenqingTixianActivity extends AbActivity {
    private Button btnTixian;
    //获取支付宝信息
    private LinearLayout llToSaveZhifubao;
    private TextView tvZhifubao;
    //获取银行卡信息
    private LinearLayout llToSaveYInhangka;
    private TextView tvYInhang;
    //选择支付方式
    private LinearLayout llSelectZhifubao;
    private LinearLayout llSelectBank;
    //选择提现金额
    private EditText edtMoney;
    //进度对话框
    ProgressDialog zhifubaoDialog;
    ProgressDialog yinhangDialog;
    ProgressDialog tixianDialog;
    /**
     * Set from the "alipay_account" field of a successful code 1 reply, as yinhang is set from
     * "bank_id" in a code 2 reply.
     */
    private String zhifubaoZhanghao;
    private String yinhang;
    //是否选中支付宝or银行卡
    private ImageView imgZHifubao;
    private ImageView imgBank;
    /**
     * The payment method sent with the withdrawal is "alipay" until the bank row is tapped, then
     * "bankcard". The two select listeners keep it in step with which check image is visible.
     */
    private String type="alipay";
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cshenqing_tixian);
        llToSaveZhifubao= (LinearLayout) findViewById(R.id.ll_wodeyue_yongjinmingxi);
        tvZhifubao= (TextView) findViewById(R.id.tv_cshenqing_tixian_zhifubao_name);
        llToSaveYInhangka= (LinearLayout) findViewById(R.id.ll_wodeyue_tixianjilu);
        tvYInhang= (TextView) findViewById(R.id.tv_cshenqing_tixian_yinhangka_name);
        llSelectZhifubao= (LinearLayout) findViewById(R.id.ll_select_zhifubao);
        llSelectBank= (LinearLayout) findViewById(R.id.ll_select_bank);
        imgZHifubao= (ImageView) findViewById(R.id.img_zhifubao_xuanze);
        imgBank= (ImageView) findViewById(R.id.img_yinhangka_xuanze);
        edtMoney= (EditText) findViewById(R.id.edt_cshenqing_tixian_jine);
        btnTixian= (Button) findViewById(R.id.btn_cshenqing_tixian);
    }

    @Override
    protected void initData() {
        setTitleBar("申请提现");
        setLeftView();
    }

    @Override
    protected void initListener() {
        //添加支付宝
        llToSaveZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CShenqingTixianActivity.this,AddZhifubaoActivity.class);
                startActivity(intent);
            }
        });
        //添加银行卡
        llToSaveYInhangka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CShenqingTixianActivity.this,AddYinHangKaActivity.class);
                startActivity(intent);
            }
        });
        //选择支付宝与银行卡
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
        //提交提现申请
        btnTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixian();
            }
        });
    }

    //初始化获取支付宝信息
    public void getZHifubaoMessage()
    {
        // The dialog is shown before the request so that case 1 of handler has a dialog to
        // dismiss.
        zhifubaoDialog = ProgressDialog.show(this, "提示", "加载中...");
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // The reply is handed to handler with code 1 instead of touching views in the
                // callback; case 1 does all the UI work.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo userInfo = new ShareCUserInfo(this);
        HttpCMethods.getZhifubao(httpOnNextListener,userInfo.getId());

    }
    //初始化信息银行卡信息
    public void getYinhangMessage()
    {
        yinhangDialog = ProgressDialog.show(this, "提示", "加载中...");
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo userInfo = new ShareCUserInfo(this);
        HttpCMethods.getBank(httpOnNextListener,userInfo.getId());
    }
    //提交提现申请
    public void tixian()
    {
        // Indeterminate and not cancelable, so the user stays on this dialog until case 3
        // dismisses it.
        tixianDialog = ProgressDialog.show(this, "加载中...", "请稍后...", true, false);
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(3);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo userInfo = new ShareCUserInfo(this);
        // The amount goes as the raw text of edtMoney, together with the stored user id and the
        // current type.
        HttpCMethods.tixian(httpOnNextListener,userInfo.getId(),edtMoney.getText().toString(),type);
    }
    /**
     * Dispatches all three replies by msg.what. Each case dismisses its dialog first, so the
     * dialog closes even when the body then fails to parse and only prints the stack trace.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    zhifubaoDialog.dismiss();
                    String result1 =  msg.obj.toString();
                    try {
                        JSONObject jsonObject1 = new JSONObject(result1);
                        // Status 203 starts a login through LoginHttp and returns before the
                        // success branch and before super.handleMessage.
                        if (jsonObject1.getInt("status") == 203) {
                            LoginHttp loginHttp=new LoginHttp(CShenqingTixianActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject1.getInt("status") == 200) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("content");
                            // The Alipay row shows the account holder's real name from
                            // "alipay_realname", not the account number.
                            tvZhifubao.setText(jsonObject2.getString("alipay_realname"));
                            zhifubaoZhanghao=jsonObject2.getString("alipay_account");
                        } else {
                            ToastUtil.showShort(CShenqingTixianActivity.this, jsonObject1.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    yinhangDialog.dismiss();
                    String result2 = msg.obj.toString();
                    try {
                        JSONObject jsonObject1 = new JSONObject(result2);
                        if (jsonObject1.getInt("status") == 203) {
                            LoginHttp loginHttp=new LoginHttp(CShenqingTixianActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject1.getInt("status") == 200) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("content");
                            // The bank row shows the bank name, while the "bank_id" value is kept
                            // in yinhang.
                            tvYInhang.setText(jsonObject2.getString("bank_name"));
                            yinhang=jsonObject2.getString("bank_id");
                        } else {
                            ToastUtil.showShort(CShenqingTixianActivity.this, jsonObject1.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    tixianDialog.dismiss();
                    String result3 = msg.obj.toString();
                    try {
                        JSONObject jsonObject1 = new JSONObject(result3);
                        if (jsonObject1.getInt("status") == 203) {
                            LoginHttp loginHttp=new LoginHttp(CShenqingTixianActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject1.getInt("status") == 200) {
                            ToastUtil.showShort(CShenqingTixianActivity.this, jsonObject1.getString("message"));
                            // On success the server's message is shown, then the screen closes
                            // with RESULT_CANCELED as its result code.
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            ToastUtil.showShort(CShenqingTixianActivity.this, jsonObject1.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Reloading here, not only on create, means that returning from AddZhifubaoActivity or
     * AddYinHangKaActivity shows the account just saved. Both requests start together, each with
     * its own dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getZHifubaoMessage();
        getYinhangMessage();
    }
}
