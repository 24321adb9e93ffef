/*
 * Loads the clicker profile from HttpMethods.userInfoc for the stored id and shows only parent_id
 * and agentnum from it. The reply goes through handler to the main thread before the two views are
 * set. Clicking either value opens ChangeContentDialog with its server key and the view to update.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.view.ChangeContentDialog;

/**
 * 我的推荐人: the clicker's recommender ID and agent code, each changed through ChangeContentDialog.
 */
public class CMyRecommendActivity extends AbActivity {
    private TextView tvParentId;
    private TextView tvAgentnum;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cmy_recommend);
        tvParentId = (TextView) findViewById(R.id.tv_cmy_recommend_parent_id);
        tvAgentnum = (TextView) findViewById(R.id.tv_cmy_recommend_agentnum);
    }

    @Override
    protected void initData() {
        setTitleBar("我的推荐人");
        setLeftView();
        HttpMethods.userInfoc(new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Handing the reply to handler puts the view updates on the main thread; the what
                // value 1 is not checked.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        }, new ShareCUserInfo(this).getId());
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvParentId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same key, "parent_id", that handler reads from content, together with
                // the view the dialog may update.
                new ChangeContentDialog(CMyRecommendActivity.this, "parent_id", tvParentId).show();
            }
        });
        tvAgentnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangeContentDialog(CMyRecommendActivity.this, "agentnum", tvAgentnum).show();
            }
        });
    }

    /**
     * Bound to the main looper, because it is created with the activity on the main thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // Status 203 triggers LoginHttp.login, 200 fills both views from content, and any
                // other status toasts the message field.
                if (jsonObject.getInt("status") == 203) {
                    new LoginHttp(CMyRecommendActivity.this).login();
                } else if (jsonObject.getInt("status") == 200) {
                    JSONObject temp = jsonObject.getJSONObject("content");
                    tvParentId.setText(temp.getString("parent_id"));
                    // If content lacks agentnum, the JSONException leaves tvAgentnum unchanged
                    // while tvParentId is already set.
                    tvAgentnum.setText(temp.getString("agentnum"));
                } else {
                    ToastUtil.showShort(CMyRecommendActivity.this, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // Also shown when the reply is not JSON or lacks status or message.
                ToastUtil.showShort(CMyRecommendActivity.this, "数据解析错误");
            }
            super.handleMessage(msg);
        }
    };
}
