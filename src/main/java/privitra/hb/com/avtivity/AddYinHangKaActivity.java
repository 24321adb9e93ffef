/*
 * Edits the user's bank card account. On open it shows a progress dialog and fetches the saved
 * card, which fills the form. Save sends the form text plus the id picked in SelectBankDialog.
 * Both requests post their raw response to `handler`: message 1 is the save reply and message 2
 * the fetch reply. Status 203 starts a login, 200 is success, and any other status shows the
 * server's message.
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
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.SelectBankDialog;

public class AddYinHangKaActivity extends AbActivity {
    private EditText edtChikaren;
    private EditText edtShenfenzheng;
    private EditText edtKahao;
    private EditText edtZhihang;
    private TextView tvXuanzeyinhang;
    private EditText tvKaihudi;
    private Button btnSave;
    /**
     * Created in getYinhangMessage, and dismissed only by handler case 2.
     */
    ProgressDialog loadingDialog;
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_add_yin_hang_ka);
        edtChikaren = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_name);
        edtShenfenzheng = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_shenfenzheng);
        edtKahao =(EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_kahao);
        edtZhihang = (EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_kaihuzhihang);
        tvXuanzeyinhang = (TextView) findViewById(R.id.edt_cshenqing_add_yinhangka_yinhang_name);
        tvKaihudi =(EditText) findViewById(R.id.edt_cshenqing_add_yinhangka_kaihudi);
        btnSave = (Button) findViewById(R.id.btn_cshenqing_add_zhifubao_save);
    }

    @Override
    protected void initData() {
        setTitleBar("银行卡账户");
        setLeftView();
        // The request runs as soon as the screen opens; the form stays editable while it loads.
        getYinhangMessage();
    }

    /**
     * Created anew on each tap of the bank field. save() reads the bank id from the most recent
     * instance, and sends none while the field has not been tapped.
     */
    SelectBankDialog selectBankDialog;

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddYinHangKaActivity.this.finish();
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
                selectBankDialog = new SelectBankDialog(AddYinHangKaActivity.this,
                        tvXuanzeyinhang);
                selectBankDialog.show();
            }
        });
    }

    // 1: save response, 2: saved bank card info response
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On 203 the form and the screen stay as they are while the login runs.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(AddYinHangKaActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(AddYinHangKaActivity.this, jsonObject.getString("message"));
                            // A successful save closes with RESULT_CANCELED. Leaving through the
                            // back arrow finishes with no result, which also arrives at the caller
                            // as RESULT_CANCELED.
                            setResult(RESULT_CANCELED);
                            finish();
                        }else {
                            ToastUtil.showShort(AddYinHangKaActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // The dialog is dismissed before parsing, so it closes on every status and on
                    // a parse error too.
                    loadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(AddYinHangKaActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            // The keys bankcard_name, bankcard_identify, bankcard_no,
                            // bankcard_address and bankcard_info fill the five text fields. The
                            // bank selector text and its id are not restored from this reply.
                            edtChikaren.setText(content.getString("bankcard_name"));
                            edtShenfenzheng.setText(content.getString("bankcard_identify"));
                            edtKahao.setText(content.getString("bankcard_no"));
                            tvKaihudi.setText(content.getString("bankcard_address"));
                            edtZhihang.setText(content.getString("bankcard_info"));
                        } else {
                            ToastUtil.showShort(AddYinHangKaActivity.this, jsonObject.getString("message"));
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
        // The user id comes from ShareCUserInfo and identifies whose card is saved.
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(AddYinHangKaActivity.this);
        // The field text is sent as typed, with no empty checks, in the same order the fetch fills
        // it. The bank id comes from the latest dialog.
        HttpCMethods.saveYinhangka(listener, shareCUserInfo.getId(), edtChikaren.getText().toString(), edtShenfenzheng.getText().toString(),edtKahao.getText().toString(), selectBankDialog == null ? null : selectBankDialog.getId(), tvKaihudi.getText().toString(), edtZhihang.getText().toString());
    }

    public void getYinhangMessage() {
        // The dialog blocks the screen until handler case 2 runs; this method shows it on each
        // call.
        loadingDialog = ProgressDialog.show(AddYinHangKaActivity.this, "提示", "加载中...");
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(AddYinHangKaActivity.this);
        HttpCMethods.getBank(listener, shareCUserInfo.getId());
    }
}
