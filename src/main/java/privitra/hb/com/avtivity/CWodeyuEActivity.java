/*
 * Shows the signed-in user's balance and opens three related screens from it. On each onResume,
 * getMessage asks HttpCMethods.getYuE for the balance of the id kept in ShareCUserInfo. The reply
 * string comes back through the listener and is queued to handler as a what-1 message, and handler
 * writes the balance into the TextView. A reply with status 203 starts LoginHttp.login instead of
 * showing a value, and a reply that fails JSON parsing shows a toast. The button and the two rows
 * each start their own activity, and the left title-bar view finishes this one.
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
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

public class CWodeyuEActivity extends AbActivity{
    private Button btnTixian;
    private LinearLayout llMingxi;
    private LinearLayout llJilu;
    private TextView tvYuE;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cwodeyu_e);
        tvYuE=(TextView) findViewById(R.id.tv_cuser_my_yue_money);
        btnTixian=(Button) findViewById(R.id.btn_cuser_yue_tixian);
        llMingxi=(LinearLayout) findViewById(R.id.ll_wodeyue_yongjinmingxi);
        llJilu=(LinearLayout) findViewById(R.id.ll_wodeyue_tixianjilu);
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
                Intent intent=new Intent(CWodeyuEActivity.this,CShenqingTixianActivity.class);
                startActivity(intent);
            }
        });
        llMingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CWodeyuEActivity.this,CYongJinMingxiActivity.class);
                startActivity(intent);
            }
        });
        llJilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CWodeyuEActivity.this,CTixianjiluActivity.class);
                startActivity(intent);
            }
        });
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This handler is created in a field initializer, so it binds to the looper of the thread that
     * constructs the activity. Only what 1 is handled; other codes go straight to the base
     * handler.
     */
    final Handler handler = new Handler(){
        @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    // The balance is read from content.money as a string. A reply with no content
                    // object or no money key throws JSONException, which shows the parse-error
                    // toast and leaves the old text in place.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // The early return also skips super.handleMessage. With status 203 the user is
                    // handed to LoginHttp and the balance text stays unchanged.
                    if (jsonObject.getInt("status")==203){
                        LoginHttp loginHttp=new LoginHttp(CWodeyuEActivity.this);
                        loginHttp.login();
                        return;
                    }

                    JSONObject temp=jsonObject.getJSONObject("content");
                    tvYuE.setText(temp.getString("money"));


                } catch (JSONException e) {
                    ToastUtil.showShort(CWodeyuEActivity.this,"数据解析错误");
                }
                break;
        }
        super.handleMessage(msg);
    }
};


    public void getMessage(){
        HttpOnNextListener<String> listener=new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // The network callback does not touch views. It wraps the reply as what 1 and
                // queues it to handler, and a delay of 0 queues it just as sendMessage would.
                Message message=handler.obtainMessage(1);
                message.obj=s;
                handler.sendMessageDelayed(message,0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        HttpCMethods.getYuE(listener,shareCUserInfo.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs here rather than in initData, so the balance is requested again each time
        // the screen comes back to the front, for example on return from CShenqingTixianActivity.
        getMessage();
    }
}
