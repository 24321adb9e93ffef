/*
 * Resets a password: the user enters a phone number, requests a code, types the new password twice
 * and submits. Replies from getCode and chongzhimima are posted to handler as what 2 and 3, while
 * what 1 drives a one-second countdown that starts only when the code request succeeds. After a
 * successful reset the new password is stored through ShareCUserInfo and the activity finishes.
 */
package privitra.hb.com.avtivity;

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
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 忘记密码（重置密码）
 *
 */
public class WangjimimaActivity extends AbActivity {

    private EditText edtPhoneNum, edtCOde, edtNewPassword, edtPassowrd;
    private TextView tvGetcode, tvCodeCountDown;
    private Button btnEnter;
    /**
     * Seconds left in the code countdown. It is set back to 60 on each tap of the get-code view.
     */
    private int recLen = 60;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_wangjimima);
        setLeftView();
        edtPhoneNum = (EditText) findViewById(R.id.edt_bind_phone_num_phone_num);
        edtCOde = (EditText) findViewById(R.id.edt_bind_phone_num_code);
        edtNewPassword = (EditText) findViewById(R.id.edt_bind_phone_num_new_password);
        edtPassowrd = (EditText) findViewById(R.id.edt_bind_phone_num_new_password_enter);
        tvGetcode = (TextView) findViewById(R.id.tv_bind_phone_num_get_code);
        tvCodeCountDown = (TextView) findViewById(R.id.tv_bind_phone_num_count_down);
        btnEnter = (Button) findViewById(R.id.btn_bind_phone_num_next);
    }

    @Override
    protected void initData() {
        setTitleBar("重置密码");
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset happens before the request, so a countdown already running jumps back
                // to 60 at its next tick.
                recLen = 60;
                getCode();
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chongzhimima();
            }
        });
    }

    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://刷新显示
                    // Example: starting from 60, the first tick one second later shows 59, and the
                    // sixtieth tick shows 0 and hides the view instead of rescheduling.
                    recLen--;
                    tvCodeCountDown.setText(recLen + "");
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        tvCodeCountDown.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Only a 200 reply starts the countdown. Any other status shows the
                        // server's message.
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(WangjimimaActivity.this, "获取成功");
                            countDown();
                        } else {
                            ToastUtil.showShort(WangjimimaActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 200) {
                            HbAppManager.getInstance().getTypeValue();
                            ShareCUserInfo shareUserInfo = new ShareCUserInfo(WangjimimaActivity.this);
                            // The value stored is the text of the new-password field, not the
                            // confirmation field.
                            shareUserInfo.setPassword(edtNewPassword.getText()
                                    .toString());
                            // The caller receives RESULT_CANCELED even though the reset succeeded.
                            setResult(RESULT_CANCELED);
                            finish();
                            ToastUtil.showShort(WangjimimaActivity.this, jsonObject.getString("message"));
                        } else {
                            ToastUtil.showShort(WangjimimaActivity.this, jsonObject.getString("message"));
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

    private void chongzhimima() {
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message msg = handler.obtainMessage(3);
                msg.obj = s;
                handler.sendMessageDelayed(msg, 0);
            }
        };
        // The four field texts are sent as typed, and the server's reply in handler case 3 decides
        // the outcome.
        HttpMethods.chongzhimima(httpOnNextListener, edtPhoneNum.getText().toString(),
                edtCOde.getText().toString(), edtNewPassword.getText().toString(),
                edtPassowrd.getText().toString());
    }

    public void getCode() {
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message msg = handler.obtainMessage(2);
                msg.obj = s;
                handler.sendMessageDelayed(msg, 0);
            }
        };
        // The "reset" argument goes with the phone number on the code request.
        HttpMethods.getCode(httpOnNextListener, edtPhoneNum.getText().toString(), "reset");
    }

    private void countDown() {
        tvCodeCountDown.setVisibility(View.VISIBLE);
        // 重新获取验证码时只保留一个倒计时
        handler.removeMessages(1);
        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, 1000);
    }

}
