/*
 * Fetches one notice through HttpCMethods.getNoticeInfo using the id extra and shows its title and
 * HTML body. The reply goes through handler, so the updates run on the main thread. handler exists
 * from construction, but replies only arrive after initUI has found the views.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.htmlutil.MyImageGetter;
import privitra.hb.com.htmlutil.MyTagHandler;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;

/**
 * 公告详情: the notice whose id the home tabs pass as extra "id".
 */
public class NoticeActivity extends AbActivity {

    private TextView tvTitle;
    private TextView tvContent;

    /**
     * Bound to the main looper, because it is created with the activity.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // Status 203 starts a new login via LoginHttp, 200 renders title and content, and
                // anything else toasts the message.
                if (jsonObject.getInt("status") == 203) {
                    new LoginHttp(NoticeActivity.this).login();
                } else if (jsonObject.getInt("status") == 200) {
                    JSONObject temp = jsonObject.getJSONObject("content");
                    tvTitle.setText(temp.getString("title"));
                    // MyImageGetter, built with tvContent, is passed as the ImageGetter that
                    // supplies drawables for img tags, and MyTagHandler receives the tags that
                    // Html does not handle itself.
                    tvContent.setText(Html.fromHtml(temp.getString("content"),
                            new MyImageGetter(NoticeActivity.this, tvContent), new MyTagHandler(NoticeActivity.this)));
                    // Without LinkMovementMethod, links in the rendered text would not react to
                    // taps.
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    ToastUtil.showShort(NoticeActivity.this, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                ToastUtil.showShort(NoticeActivity.this, "数据解析错误");
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_notice);
        tvTitle = (TextView) findViewById(R.id.tv_notice_title);
        tvContent = (TextView) findViewById(R.id.tv_notice_content);
    }

    @Override
    protected void initData() {
        setTitleBar("公告");
        setLeftView();
        HttpCMethods.getNoticeInfo(new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        }, getIntent().getStringExtra("id"));
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
