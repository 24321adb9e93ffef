/*
 * Loads and edits the signed-in user's bank card details. initData opens a progress dialog and
 * calls getYinhangMessage, whose reply reaches the handler as message 2; that closes the dialog
 * and fills the five text fields. Tapping the bank label opens a SelectBankDialog, and save sends
 * the typed fields plus that dialog's id; its reply arrives as message 1. Both replies are JSON
 * with a status field: 203 starts LoginHttp.login, 200 is success, and any other status shows the
 * server's message. The one handler serves both requests, told apart only by msg.what.
 */
package privitra.hb.com.avtivity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.SelectBankDialog;

public class BAddYinHangKaActivity extends AbActivity {
    private EditText edtChikaren;
    private EditText edtShenfenzheng;
    private EditText edtKahao;
    private EditText edtZhihang;
    private TextView tvXuanzeyinhang;
    private EditText edtKaihudi;
    private Button btnSave;
    /**
     * Null until the bank label is first tapped; each tap replaces it, so save reads the id from
     * the most recently shown dialog.
     */
    SelectBankDialog selectBankDialog;
    /**
     * Set by getYinhangMessage and dismissed only in the handler's message 2 branch.
     */
    ProgressDialog loadingDialog;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_add_yin_hang_ka);
        edtChikaren = (EditText)findViewById(R.id.edt_cshenqing_add_yinhangka_name);
        edtShenfenzheng = (EditText)findViewById(R.id.edt_cshenqing_add_yinhangka_shenfenzheng);
        edtKahao = (EditText)findViewById(R.id.edt_cshenqing_add_yinhangka_kahao);
        edtZhihang= (EditText)findViewById(R.id.edt_cshenqing_add_yinhangka_kaihuzhihang);
        // A TextView rather than an EditText; it is handed to SelectBankDialog instead of being
        // typed into.
        tvXuanzeyinhang= (TextView)findViewById(R.id.edt_cshenqing_add_yinhangka_yinhang_name);
        edtKaihudi = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_kaihudi);
        btnSave= (Button)findViewById(R.id.btn_cshenqing_add_zhifubao_save);
    }

    @Override
    protected void initData() {
        setTitleBar("银行卡账户");
        setLeftView();
        // Requests the saved card as soon as the screen starts; the fields stay empty until the
        // reply is handled.
        getYinhangMessage();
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
        tvXuanzeyinhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap rather than reused, so a bank picked in an
                // earlier dialog is dropped.
                selectBankDialog = new SelectBankDialog(BAddYinHangKaActivity.this,tvXuanzeyinhang);
                selectBankDialog.show();
            }
        });
    }
    /**
     * Network callbacks hand their raw reply string here instead of touching views themselves:
     * what 1 is the save reply and what 2 is the load reply.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Status 203 starts a login and returns early, so super.handleMessage is
                        // skipped for this message.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BAddYinHangKaActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(BAddYinHangKaActivity.this, jsonObject.getString("message"));
                            // A successful save reports RESULT_CANCELED to the caller and closes
                            // the screen.
                            BAddYinHangKaActivity.this.setResult(RESULT_CANCELED);
                            BAddYinHangKaActivity.this.finish();
                        } else {
                            ToastUtil.showShort(BAddYinHangKaActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or that has no status or message, is
                        // only logged; the screen stays open with no feedback.
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Dismissed before parsing, so the dialog closes even when the reply is not
                    // valid JSON or its status is not 200.
                    loadingDialog.dismiss();
                    try{
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if(jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(BAddYinHangKaActivity.this);
                            loginHttp.login();
                            return;
                        }else if(jsonObject.getInt("status") == 200){
                            // getString throws if any of the five keys is missing. The catch then
                            // skips the rest, so fields set before the missing key keep their new
                            // text and later ones keep their old text.
                            JSONObject obj = jsonObject.getJSONObject("content");
                            edtChikaren.setText(obj.getString("bankcard_name"));
                            edtShenfenzheng.setText(obj.getString("bankcard_identify"));
                            edtKahao.setText(obj.getString("bankcard_no"));
                            edtKaihudi.setText(obj.getString("bankcard_address"));
                            edtZhihang.setText(obj.getString("bankcard_info"));
                        }else {
                            ToastUtil.showShort(BAddYinHangKaActivity.this,jsonObject.getString("message"));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Reached for every path except the early return on status 203.
            super.handleMessage(msg);
        }
    };
    public void save(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                // A delay of 0 queues the message behind anything already pending on the handler's
                // looper.
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BAddYinHangKaActivity.this);
        // Arguments are positional, in this order: user id, edtChikaren, edtShenfenzheng,
        // edtKahao, the chosen bank id (null while no bank was tapped), edtKaihudi, edtZhihang.
        HttpBMethods.saveYinhangka(httpOnNextListener, shareCUserInfo.getId(), edtChikaren.getText().toString(),
                edtShenfenzheng.getText().toString(), edtKahao.getText().toString(), selectBankDialog == null ? null : selectBankDialog.getId(),
                edtKaihudi.getText().toString(), edtZhihang.getText().toString());
    }
    public void getYinhangMessage(){
        // Shown before the request is sent, so it is already visible when message 2 later
        // dismisses it.
        loadingDialog  = ProgressDialog.show(this,"提示","加载中...");

        HttpOnNextListener<String> httpOnNextListener  = new HttpOnNextListener<String>(){
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj =s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BAddYinHangKaActivity.this);
        HttpBMethods.getBank(httpOnNextListener,shareCUserInfo.getId());
    }
}
