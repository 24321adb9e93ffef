/*
 * Shows the current user's withdrawal records as a paged list with pull-to-refresh and load-more.
 * `getMessage` requests page `page` with `size` rows. The reply comes back through `handler` as
 * tag 1 and is parsed into Tixianjilu rows (addtime, money, status_text), plus the server's
 * current page and page count. `initAdapter` then either replaces or appends rows, according to
 * `operateType`, and closes whichever pull indicator is open. Callers must set `operateType` and
 * `page` before calling `getMessage`, because the reply handling reads them.
 */
package privitra.hb.com.avtivity.agent;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.TixianjiluAdatper;
import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Tixianjilu;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class TixianjiluActivity extends AbActivity {


    private ListView listView;
    private List<Tixianjilu> mResources;
    private privitra.hb.com.view.pull.PullToRefreshLayout mptrl;
    private TixianjiluAdatper adatper;
    /**
     * Rows asked for per request; it is sent as the string "10".
     */
    private int size = 10;
    /**
     * This stays -1 until the first 200 reply, so load-more is refused before any page has loaded.
     */
    private int maxpage = -1;
    private int page = 1;
    /**
     * The reply handling reads this to decide between clearing the list and appending to it, and
     * then resets it to NO_OPERATE.
     */
    public int operateType = LoadType.NO_OPERATE;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_ctixianjilu);
        listView = (ListView) findViewById(R.id.lv_listview);
        mptrl = (privitra.hb.com.view.pull.PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    protected void initData() {
        setTitleBar("提现记录");
        setLeftView();
        mResources = new ArrayList<>();
        adatper = new TixianjiluAdatper(mResources, this);
        listView.setAdapter(adatper);
        getMessage();
    }

    @Override
    protected void initListener() {
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh starts again from page 1 and marks DO_REFERSH, so `initAdapter` clears
                // the old rows before adding the new ones.
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Stop at the last reported page, or when nothing is loaded yet. loadmoreFinish(NO_MORE)
                // closes the footer without requesting anything.
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                } else {
                    // Example: with maxpage 3 and page 1, this requests page 2. Once page 3 has
                    // loaded, page equals maxpage and the next pull closes with NO_MORE.
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getMessage();
                }
            }
        });
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<Tixianjilu> list = new ArrayList<Tixianjilu>();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(TixianjiluActivity.this);
                            loginHttp.login();
                            // Even on 203 the empty list is passed on so the open indicator
                            // closes. During a refresh this also empties the list.
                            initAdapter(list);
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject temp = jsonObject.getJSONObject("content");
                            JSONArray jsonArray = temp.getJSONArray("list");
                            // `page` is overwritten with the server's currentpage, so the next
                            // load-more counts from what the server actually returned.
                            page = temp.getInt("currentpage");
                            maxpage = temp.getInt("maxpage");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp2 = jsonArray.getJSONObject(i);
                                Tixianjilu tixianjilu = new Tixianjilu(temp2.getString("addtime"), temp2.getString("money"), temp2.getString("status_text"));
                                list.add(tixianjilu);
                            }
                        } else {
                            ToastUtil.showShort(TixianjiluActivity.this, jsonObject.getString("message"));
                        }
                        // This runs for non-200 statuses too, with an empty list, so the toast is
                        // shown and the indicator still closes.
                        initAdapter(list);
                    } catch (JSONException e) {
                        ToastUtil.showShort(TixianjiluActivity.this, "数据解析错误");
                        // A parse failure also closes the indicator. The rows already shown are
                        // kept unless a refresh was in progress.
                        initAdapter(new ArrayList<Tixianjilu>());
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only DO_REFERSH clears the list. LOAD_MORE and NO_OPERATE append to it. The first load from
     * initData is NO_OPERATE, so it appends and calls neither finish method.
     */
    private void initAdapter(List<Tixianjilu> list) {
        if (operateType == LoadType.DO_REFERSH) {
            mResources.clear();
        }
        mResources.addAll(list);
        adatper.notifyDataSetChanged();
        if (operateType == LoadType.DO_REFERSH) {
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if (operateType == LoadType.LOAD_MORE) {
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

        operateType = LoadType.NO_OPERATE;
    }

    private void getMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // The user id comes from ShareCUserInfo. Page and size are sent as decimal strings, for
        // example "2" and "10".
        HttpAgentMethods.getJilu(listener, shareCUserInfo.getId(), page + "", size + "");
    }
}
