/*
 * Paged list of the user's subordinates with pull-to-refresh and load-more. page, maxpage and
 * operateType are shared by the pull callbacks, the request method and the handler. A callback
 * sets the operation and page, recommendListc requests that page with ten rows, and the handler
 * parses the reply and passes the rows to initAdapter. initAdapter merges them into the list and
 * finishes the matching indicator. The first page is loaded from initData with no operation
 * pending, so its rows are simply appended.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CSubordinateAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Csubordinate;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class BSubordinateActivity extends AbActivity {
    private ListView listView;
    private PullToRefreshLayout mptrl;
    private CSubordinateAdatper adatper;
    private List<Csubordinate> mResources;
    /**
     * 1-based page last requested; replaced by the server's currentpage on success and stepped
     * back by one when a load-more fails, so the next load-more asks for the same page again.
     */
    private int page=1;
    private int size=10;
    /**
     * Stays -1 until a page loads successfully; while it is -1, load-more ends at once with
     * NO_MORE.
     */
    private int maxpage=-1;
    /**
     * The gesture the pending request belongs to; initAdapter reads it to choose between clearing
     * and appending and to finish the right indicator.
     */
    public int operateType= LoadType.NO_OPERATE;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_csubordinate);
        listView=(ListView)findViewById(R.id.lv_listview);
        mptrl=(PullToRefreshLayout)findViewById(R.id.refresh_view);

    }

    @Override
    protected void initData() {
        setTitleBar("我的下线");
        setLeftView();
        mResources = new ArrayList<Csubordinate>();
        adatper = new CSubordinateAdatper(mResources, this);
        listView.setAdapter(adatper);
        recommendListc();
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                page = 1;
                recommendListc();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: after a reply with currentpage 2 and maxpage 3 this requests page 3;
                // once page 3 arrives page equals maxpage and later pulls end with NO_MORE without
                // a request.
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                } else {
                    operateType = LoadType.LOAD_MORE;
                    page += 1;
                    recommendListc();
                }
            }
        });

    }

    /**
     * 初始化适配器
     *
     */
    private void initAdapter(List<Csubordinate> list) {
        // Only a refresh replaces the rows, and only once its reply arrives, so old rows stay
        // visible meanwhile; the first load and load-more append.
        if (operateType == LoadType.DO_REFERSH) {
            mResources.clear();
        }
        mResources.addAll(list);
        adatper.notifyDataSetChanged();

        /** 有刷新或者加载操作后，需要告诉控件刷新或加载完毕*/
        if (operateType == LoadType.DO_REFERSH) {
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if (operateType == LoadType.LOAD_MORE) {
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        // Reset so a later reply with no gesture pending only appends and finishes no indicator.
        operateType = LoadType.NO_OPERATE;
    }

    /**
     * 获取推荐信息
     */
    private void recommendListc() {
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                Message msg = handler.obtainMessage(1);
                msg.obj = string;
                handler.sendMessageDelayed(msg, 0);
            }
        };
        ShareCUserInfo shareUserInfo = new ShareCUserInfo(this);
        // page and size are sent as strings; the reply is handled under tag 1.
        HttpBMethods.recommendListc(httpOnNextListener, shareUserInfo.getId(), page + "", size + "");
    }


    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    try {
                        List<Csubordinate> list = new ArrayList<Csubordinate>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp =new LoginHttp(BSubordinateActivity.this);
                            loginHttp.login();
                            // After a 203 the login flow starts, a failed load-more gives its page
                            // back, and the empty list only completes any pending indicator.
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(list);
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonArray = content.getJSONArray("list");
                            // The server's values replace the local counters, so page follows what
                            // was actually returned.
                            page = content.getInt("currentpage");
                            maxpage = content.getInt("maxpage");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each entry is parsed on its own; a malformed one is logged and
                                // skipped while the rest of the page is still shown.
                                try {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Csubordinate csubordinate = new Csubordinate(obj.getInt("id"),obj.getString("username"),obj.getString("avatar"),
                                            obj.getString("mobile"),obj.getInt("status"));
                                    list.add(csubordinate);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }

                            }

                        } else {
                            ToastUtil.showShort(BSubordinateActivity.this, jsonObject.getString("message"));
                            if (operateType == LoadType.LOAD_MORE) page--;
                        }
                        // Also reached for non-200 replies with an empty list, so a pending
                        // refresh or load-more indicator is still finished; a failed load-more
                        // gives its page back.
                        initAdapter(list);

                    } catch (JSONException e) {
                        // Invalid JSON or a missing top-level key: a parse-error toast, then
                        // handled like a failed request that returned no rows.
                        ToastUtil.showShort(BSubordinateActivity.this, "数据解析错误");
                        if (operateType == LoadType.LOAD_MORE) page--;
                        initAdapter(new ArrayList<Csubordinate>());
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };
}
