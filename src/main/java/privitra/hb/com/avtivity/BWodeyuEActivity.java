/*
 * Shows the user's balance and opens the withdrawal request, commission details and withdrawal
 * records screens. onResume calls getMessage every time the screen becomes visible, so the balance
 * is fetched again after returning from any of those screens. The response arrives as message 1 on
 * handler, which writes content.money into tvYuE or starts a login when the server returns status
 * 203.
 */
package privitra.hb.com.avtivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
 * 我的余额界面
 */

public class BWodeyuEActivity extends AbActivity {

    private TextView tvYuE;
    private Button btnTixian;
    private LinearLayout llMingxi,llJilu;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cwodeyu_e);
        tvYuE = (TextView) findViewById(R.id.tv_cuser_my_yue_money);
        btnTixian = (Button) findViewById(R.id.btn_cuser_yue_tixian);
        llMingxi = (LinearLayout) findViewById(R.id.ll_wodeyue_yongjinmingxi);
        llJilu= (LinearLayout) findViewById(R.id.ll_wodeyue_tixianjilu);
    }

    @Override
    protected void initData() {
        setTitleBar("我的余额");
        setLeftView();
    }

    @Override
    protected void initListener() {
        btnTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BWodeyuEActivity.this, BShenqingTixianActivity.class);
                startActivity(intent);
            }
        });
        llMingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BWodeyuEActivity.this, BYongJinMingxiActivity.class);
                startActivity(intent);
            }
        });
        llJilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(BWodeyuEActivity.this,BTixianjiluActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Bound to the thread that constructs the activity, so tvYuE is updated there whatever thread
     * delivers the response.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        JSONObject jsonObject= new JSONObject(msg.obj.toString());
                        // Status 203 starts LoginHttp.login() and returns, skipping
                        // super.handleMessage. Every other status is read as a success, so a
                        // response without "content" or "money" goes to the catch and shows the
                        // parse-error toast.
                        if (jsonObject.getInt("status")==203){
                            LoginHttp loginHttp= new LoginHttp(BWodeyuEActivity.this);
                            loginHttp.login();
                            return;
                        }else{
                            JSONObject temp=jsonObject.getJSONObject("content");
                            tvYuE.setText(temp.getString("money"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(BWodeyuEActivity.this,"数据解析错误");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Requests the balance for the stored user id; onNext forwards the raw response as message 1
     * with no delay.
     */
    public void getMessage(){
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo= new ShareCUserInfo(this);
        HttpBMethods.getYuE(listener,shareCUserInfo.getId());
    }

    /**
     * The balance is loaded only here, not in initData, so the first load also happens through
     * onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMessage();
    }
}
