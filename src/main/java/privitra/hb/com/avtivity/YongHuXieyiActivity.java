/*
 * Loads the user agreement from the server when the screen opens and shows it as formatted text.
 * initData calls getNotice, and the listener posts the reply to the handler as message 1. The
 * handler starts a fresh login on status 203, fills the title and HTML body on 200, and otherwise
 * toasts the server message. The left title-bar button closes the screen.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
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

public class YongHuXieyiActivity extends AbActivity {

    private TextView tvTitle;
    private TextView tvContent;
    private String id;

    /**
     * Runs on the thread that created it, so in this code the TextViews are only touched here and
     * never from the network callback.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());

                        // Status 203 hands off to LoginHttp and returns early, which also skips
                        // super.handleMessage.
                        if (jsonObject.getInt("status") == 203) {

                            LoginHttp loginHttp = new LoginHttp(
                                    YongHuXieyiActivity.this);
                            loginHttp.login();
                            return;

                        } else {

                            if (jsonObject.getInt("status") == 200) {
                                JSONObject temp = jsonObject.getJSONObject("content");
                                tvTitle.setText(temp.getString("title"));
                                setCaozuo(temp.getString("content"));
                            } else {
                                ToastUtil.showShort(
                                        YongHuXieyiActivity.this,
                                        jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, leaving the title and body views as
                        // they were.
                        e.printStackTrace();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_yonghu_xieyi);
        tvTitle = (TextView) findViewById(R.id.tv_notice_title);
        tvContent = (TextView) findViewById(R.id.tv_notice_content);
    }

    @Override
    protected void initData() {
        // 设置标题
        setTitleBar("用户协议");
        // 设置左边按钮的文字
        setLeftView();
        getNotice();
    }

    @Override
    protected void initListener() {
        // 设置左边按钮的单击事件
        setLeftViewListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭当前界面
                finish();

            }
        });

    }


    private void getNotice() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                // A zero delay still queues the message, moving the work from whatever thread
                // calls onNext onto the handler's thread.
                handler.sendMessageDelayed(message, 0);
            }
        };

        HttpCMethods.getAgreement(listener);
    }

    /**
     * Renders the server's HTML into tvContent. MyImageGetter is given the target view for image
     * tags, and MyTagHandler receives tags that Html does not handle itself. LinkMovementMethod is
     * what makes link spans in the result respond to taps.
     */
    private void setCaozuo(String str) {
        Html.ImageGetter imgGetter = new MyImageGetter(this, tvContent);
        Spanned spanned = Html.fromHtml(str, imgGetter, new MyTagHandler(this));

        tvContent.setText(spanned);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
