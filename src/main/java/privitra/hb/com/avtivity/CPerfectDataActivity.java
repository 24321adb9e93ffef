/*
 * Collects the remaining account details, sends them, then signs the user in along a path chosen
 * by the app-wide type value from HbAppManager. initData reads the intent extras and hides form
 * sections, and the register button validates the form before calling perfectData. Every network
 * reply reaches an HttpOnNextListener, which posts it to the shared handler with a what code: 1
 * for the perfectData reply, 2 for login(), 3 for weiChartLogin. The handler parses the JSON,
 * stores the returned id and password in ShareCUserInfo, and either starts the next request or
 * opens the next screen.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.manager.HbAppManager;
import privitra.hb.com.share.ShareCUserInfo;

public class CPerfectDataActivity extends AbActivity {
    private Button btnRegistered;//注册
    private EditText edtPassword;//密码
    private EditText edtRealName;//真实姓名
    private EditText edtUserName;//用户名
    private EditText edtQQ;//qq
    private EditText edtEmail;
    private EditText edtSHenfenzheng;
    private EditText edtRecommenderId;
    private EditText edtAgentNum;
    private String hasAgentnum = "";//1是代理人，其他是推荐人
    /**
     * Number from the launching intent, used only by login(); perfectData reads the number from
     * ShareCUserInfo instead.
     */
    private String phone;
    /**
     * Rows shown or hidden in initData: hasAgentnum hides one of llDaili and llTuijianrne, and
     * types 2 and 3 hide both and show llSHenfenzheng.
     */
    private LinearLayout llDaili;
    private LinearLayout llTuijianrne;
    private LinearLayout llSHenfenzheng;


    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cperfect_data);
        edtPassword = (EditText) findViewById(R.id.edt_cperfect_data_password);
        edtUserName = (EditText) findViewById(R.id.edt_cperfect_data_user_name);
        edtRealName = (EditText) findViewById(R.id.edt_cperfect_data_real_name);
        edtQQ = (EditText) findViewById(R.id.edt_cperfect_data_qq);
        edtEmail = (EditText) findViewById(R.id.edt_cperfect_data_eamil);
        edtRecommenderId = (EditText) findViewById(R.id.edt_cperfect_data_recommender_number);
        edtAgentNum = (EditText) findViewById(R.id.edt_cperfect_data_agent_num);
        btnRegistered = (Button) findViewById(R.id.btn_cperfect_data_registered);
        edtSHenfenzheng = (EditText) findViewById(R.id.edt_cperfect_data_shenfenzheng);
        llDaili = (LinearLayout) findViewById(R.id.ll_daili);
        llTuijianrne = (LinearLayout) findViewById(R.id.ll_tujianren);
        llSHenfenzheng = (LinearLayout) findViewById(R.id.ll_shenfenzheng);
    }

    @Override
    protected void initData() {
        setTitleBar("完善信息");
        Intent intent = getIntent();
        // A missing extra gives null here, so phone stays null and login() would send null;
        // hasAgentnum is normalised below.
        phone = intent.getStringExtra("phone");
        hasAgentnum = intent.getStringExtra("hasAgentnum");
        // "1" hides the recommender row and any other non-null value hides the agent row, e.g. "0"
        // leaves only llTuijianrne visible.
        if (hasAgentnum != null) {
            if (hasAgentnum.equals("1")) {
                llTuijianrne.setVisibility(View.GONE);
            } else {
                llDaili.setVisibility(View.GONE);
            }
        } else {

            // Reset to empty so perfectData always passes a string, never null, as the agent flag.
            hasAgentnum = "";
        }
        // Runs after the hasAgentnum check, so for types 2 and 3 it overrides that choice: both
        // rows are hidden and llSHenfenzheng is shown, whatever the extra said.
        int tag = HbAppManager.getInstance().getTypeValue();
        if (tag == 2 || tag == 3) {
            llSHenfenzheng.setVisibility(View.VISIBLE);
            llTuijianrne.setVisibility(View.GONE);
            llDaili.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        btnRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkAccount fails nothing is sent; it has already put an error on the
                // first empty field.
                if (checkAccount()) {
                    perfectData();
                }


            }
        });
    }

    /**
     * Posts the form; the reply is handed to handler as what 1, so all parsing and screen changes
     * happen in handleMessage rather than in the listener.
     */
    public void perfectData() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // Shadows the phone field: this request uses the number saved in ShareCUserInfo, not the
        // intent extra.
        String phone = shareCUserInfo.getPhoneNum();
        String sn = shareCUserInfo.getwx_sn();
        // Fields go untrimmed, and optional fields left blank go as empty strings.
        HttpMethods.cPerfectData(listener, phone, edtPassword.getText().toString(), edtRealName.getText().toString()
                , edtQQ.getText().toString(), edtEmail.getText().toString(), edtRecommenderId.getText().toString(),
                edtAgentNum.getText().toString(), sn, hasAgentnum, edtUserName.getText().toString(), edtSHenfenzheng.getText().toString());
    }

    /**
     * Created as a field while the activity is constructed, so it binds to that thread's Looper
     * and its branches can touch views and start activities. A body that is not JSON, or lacks a
     * key read below, ends in the catch of its case.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Status 203 calls LoginHttp.login() and returns at once, so
                        // super.handleMessage is skipped for that message.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CPerfectDataActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(CPerfectDataActivity.this);
                            // The id key depends on the type: 3 reads shopId, 1 reads brushId, 2
                            // reads agentId, and any other type sets no id. A missing key throws
                            // before the password below is saved.
                            int tag = HbAppManager.getInstance().getTypeValue();
                            if (tag == 3) {
                                shareCUserInfo.setId(temp.getString("shopId"));
                            }
                            if (tag == 1) {
                                shareCUserInfo.setId(temp.getString("brushId"));
                            }
                            if (tag == 2) {
                                shareCUserInfo.setId(temp.getString("agentId"));
                            }
                            shareCUserInfo.setPassword(edtPassword.getText().toString());
                            ToastUtil.showShort(CPerfectDataActivity.this, jsonObject.getString("message"));
                            // Next step by type: 1 calls weiChartLogin with the stored wx_sn and
                            // avatar (reply as what 3), 2 opens HbLoginAct and leaves this screen
                            // open, and any other value, 3 included, calls login() (reply as what
                            // 2).
                            if (tag == 1) {
                                weiChartLogin(shareCUserInfo.getwx_sn(), shareCUserInfo.getUserAvatar());
                            } else if (tag == 2) {
                                openActivity(HbLoginAct.class);
                            } else {
                                login();
                            }
                        } else {
                            // Any other status only shows the server message, leaving the form
                            // filled in for another try.
                            ToastUtil.showShort(CPerfectDataActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to login(): on 200 it stores the id by the same type rule as case 1, then
                // opens HbMainAct and finishes this activity so Back does not return to the form.
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CPerfectDataActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(CPerfectDataActivity.this);
                            JSONObject temp = jsonObject.getJSONObject("content");
                            int tag = HbAppManager.getInstance().getTypeValue();
                            if (tag == 3) {
                                shareCUserInfo.setId(temp.getString("shopId"));
                            }
                            if (tag == 1) {
                                shareCUserInfo.setId(temp.getString("brushId"));
                            }
                            if (tag == 2) {
                                shareCUserInfo.setId(temp.getString("agentId"));
                            }
                            openActivity(HbMainAct.class);
                            finish();
                        } else {
                            // Any other status opens HbLoginAct and shows the whole reply text
                            // rather than its message field.
                            openActivity(HbLoginAct.class);
                            ToastUtil.showShort(CPerfectDataActivity.this, msg.obj.toString());
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(CPerfectDataActivity.this, "数据解析错误");
                    }
                    break;
                // Reply to weiChartLogin: on 200 it records login type 1 in HbAppManager and tag
                // "1" in ShareCUserInfo before opening HbMainAct and finishing.
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CPerfectDataActivity.this);
                            loginHttp.login();
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            ShareCUserInfo shareCUserInfo = new ShareCUserInfo(CPerfectDataActivity.this);
                            HbAppManager.getInstance().setLoginType(1);
                            shareCUserInfo.setTag("1");
                            openActivity(HbMainAct.class);
                            finish();
                        } else {
                            openActivity(HbLoginAct.class);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(CPerfectDataActivity.this, "数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts the request, then writes wxsn and headimg into ShareCUserInfo; the caller passes
     * values read from there, so they are written back unchanged.
     */
    private void weiChartLogin(String wxsn, String headimg) {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(3);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpMethods.weichartLogin(listener, wxsn, headimg);
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(CPerfectDataActivity.this);
        shareCUserInfo.setwx_sn(wxsn);
        shareCUserInfo.setUserAvatar(headimg);
    }

    /**
     * Logs in with the intent's phone and the typed password; the reply returns to handler as what
     * 2.
     */
    private void login() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpMethods.login(listener, phone, edtPassword.getText().toString());
    }

    /**
     * 检查输入
     */
    private boolean checkAccount() {
        // Checks password, user name and real name in that order and stops at the first empty one,
        // so only one error shows at a time. Text that is only spaces counts as empty, e.g. a
        // password of "   " fails there and the other two are not checked.
        boolean hasChecked = false;
        if (edtPassword.getText().toString().trim().isEmpty()) {
            edtPassword.setError("密码不能为空");
            edtPassword.requestFocus();
        } else if (edtUserName.getText().toString().trim().isEmpty()) {
            edtUserName.setError("用户名不能为空");
            edtUserName.requestFocus();
        } else if (edtRealName.getText().toString().trim().isEmpty()) {
            edtRealName.setError("姓名不能为空");
            edtRealName.requestFocus();
        } else {
            hasChecked = true;
        }

        return hasChecked;
    }
}
