/*
 * Shows the agent's balance and links to three screens: the withdrawal request, the commission
 * detail and the withdrawal records. It first shows the money cached in UserManager, then asks the
 * server for the balance. The JSON reply is posted to `handler` as tag 1 and replaces the text on
 * the main thread. The balance is fetched only in initData, so returning from another screen does
 * not reload it.
 */
package privitra.hb.com.avtivity.agent;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import privitra.hb.com.manager.agent.UserManager;

public class WodeyuEActivity extends AbActivity {

    private TextView tvYuE;
    private Button btnTixian;

    private LinearLayout llMingxi;
    private LinearLayout llJilu;


    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cwodeyu_e);
        tvYuE = (TextView) findViewById(R.id.tv_cuser_my_yue_money);
        btnTixian = (Button) findViewById(R.id.btn_cuser_yue_tixian);

        llMingxi = (LinearLayout) findViewById(R.id.ll_wodeyue_yongjinmingxi);
        llJilu = (LinearLayout) findViewById(R.id.ll_wodeyue_tixianjilu);
    }

    @Override
    protected void initData() {
        setTitleBar("我的余额");
        setLeftView();
        // The request is issued before the cached value is set. Its reply arrives as a queued
        // message, which runs after initData returns, so the server value always lands after the
        // cached one and overwrites it.
        getMessage();
        // The cached number is turned into text with + "" so setText takes the string, not a
        // resource id.
        tvYuE.setText(UserManager.getInstance().getUser().getMoney() + "");
    }

    @Override
    protected void initListener() {
        btnTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WodeyuEActivity.this, ShenqingTixianActivity.class);
                startActivity(intent);
            }
        });

        llMingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WodeyuEActivity.this, YongJinMingxiActivity.class);
                startActivity(intent);
            }
        });

        llJilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WodeyuEActivity.this, TixianjiluActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Handler bound to the main looper of the creating thread, so the TextView can be updated here
     * safely with respect to threading.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // On 203 a re-login starts and the cached balance stays on screen.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(WodeyuEActivity.this);
                            loginHttp.login();
                            return;
                        }
                        // 响应中缺少 content 时按解析错误处理
                        tvYuE.setText(jsonObject.getJSONObject("content").getString("money"));
                    } catch (JSONException e) {
                        ToastUtil.showShort(WodeyuEActivity.this, "数据解析错误");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void getMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpAgentMethods.getYuE(listener);
    }


}
