/*
 * Lists the agent's share codes page by page. getList asks HttpMethods.getAgentnumList for page
 * and SIZE with the stored id, and handler appends each agentnum to codes, which the adapter shows
 * by reference. The scroll listener requests the next page when the last row is visible and more
 * is set; more is only set after a full page arrives.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import privitra.hb.com.adapter.ShareCodeAdapter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 编码列表: the agent's generated share codes, a page more each time the list is scrolled to its end.
 */
public class ShareCodeHistoryActivity extends AbActivity {
    /**
     * Page size; a reply with exactly this many rows means another page may follow.
     */
    private static final int SIZE = 20;

    private ListView listView;
    private List<String> codes = new ArrayList<>();
    private ShareCodeAdapter adapter;
    /**
     * One-based page number sent to the server, raised before each further request.
     */
    private int page = 1;
    /**
     * Starts false, so no scroll-triggered load happens before the first page has replied.
     */
    private boolean more;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_share_code_history);
        listView = (ListView) findViewById(R.id.lv_share_code_history);
    }

    @Override
    protected void initData() {
        setTitleBar("编码列表");
        setLeftView();
        adapter = new ShareCodeAdapter(codes, this);
        listView.setAdapter(adapter);
        getList();
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Clearing more before the request stops the many onScroll calls at the end of the
                // list from firing duplicate loads; e.g. page 1 returns 20 rows, the end is
                // reached, and page 2 is requested once.
                if (more && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    more = false;
                    page++;
                    getList();
                }
            }
        });
    }

    private void getList() {
        HttpMethods.getAgentnumList(new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        }, new ShareCUserInfo(this).getId(), page + "", SIZE + "");
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                if (jsonObject.getInt("status") == 203) {
                    new LoginHttp(ShareCodeHistoryActivity.this).login();
                } else if (jsonObject.getInt("status") == 200) {
                    JSONArray array = jsonObject.getJSONArray("content");
                    for (int i = 0; i < array.length(); i++) {
                        codes.add(array.getJSONObject(i).getString("agentnum"));
                    }
                    // codes is the adapter's own list, so notifying is enough to show the new
                    // rows.
                    adapter.notifyDataSetChanged();
                    // A short page, e.g. 7 rows, ends paging; a failed or non-200 reply also
                    // leaves more false, so loading stops until the screen is reopened.
                    more = array.length() == SIZE;
                } else {
                    ToastUtil.showShort(ShareCodeHistoryActivity.this, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                ToastUtil.showShort(ShareCodeHistoryActivity.this, "数据解析错误");
            }
            super.handleMessage(msg);
        }
    };
}
