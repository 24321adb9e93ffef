/*
 * Shows the user's subordinates in a pull-to-refresh list fetched page by page, ten rows per
 * request. recommendListc sends the current page, and its reply goes through handler, which parses
 * the rows and passes them to initAdapter. Pulling down sets operateType to refresh and page to 1;
 * pulling up sets it to load-more and advances page. initAdapter uses operateType to decide
 * whether to clear the list and which gesture to finish, then resets it.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CSubordinateAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Csubordinate;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class CSubordinateActivity extends AbActivity {
    private ListView listView;
    private CSubordinateAdatper adatper;
    private PullToRefreshLayout mptrl;
    /**
     * Backing list shared with the adapter; it is changed only in initAdapter, which follows each
     * change with notifyDataSetChanged.
     */
    private List<Csubordinate> mResources;
    private int size = 10;
    /**
     * Stays at -1 until a successful reply reports the real last page, so pulling up before then
     * only shows no more.
     */
    private int maxpage = -1;
    private int page = 1;
    public int operateType = LoadType.NO_OPERATE;
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_csubordinate);
        listView= (ListView) findViewById(R.id.lv_listview);
        mptrl= (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    protected void initData() {
        setTitleBar("我的刷手");
        setLeftView();
        mResources=new ArrayList<>();
        adatper=new CSubordinateAdatper(mResources,this);
        listView.setAdapter(adatper);
        recommendListc();
    }

    @Override
    protected void initListener() {
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                page = 1;
                recommendListc();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: after a reply with currentpage 2 and maxpage 3, the pull requests page
                // 3; the next pull finds page == maxpage and stops without a request.
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                    return;
                }
                operateType = LoadType.LOAD_MORE;
                page++;
                recommendListc();
            }
        });
    }
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The list starts empty so every exit path can still call initAdapter and end
                    // the pending gesture.
                    List<Csubordinate> list = new ArrayList<Csubordinate>();
                    try {
                        Csubordinate model;
                        JSONObject reply = new JSONObject(msg.obj.toString());
                        if (reply.getInt("status") == 203) {
                            LoginHttp loginHttp=new LoginHttp(CSubordinateActivity.this);
                            loginHttp.login();
                            // An empty list still finishes the pending gesture.
                            initAdapter(list);
                            return;
                        }
                        if (reply.getInt("status")== 200) {
                            JSONObject object=reply.getJSONObject("content");
                            JSONArray array=object.getJSONArray("list");
                            // The server's page numbers replace the local ones, so page holds what
                            // the reply reports rather than what was requested.
                            page=object.getInt("currentpage");
                            maxpage=object.getInt("maxpage");
                            for (int i = 0; i < array.length(); i++) {
                                // Each row is parsed on its own, so a row missing a field is
                                // skipped and the rest of the page is kept.
                                try {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    model=new Csubordinate(jsonObject.getInt("id"),jsonObject.getString("username"),jsonObject.getString("avatar"),jsonObject.getString("mobile"),jsonObject.getInt("status"));
                                    list.add(model);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            initAdapter(list);
                        } else {
                            ToastUtil.showShort(CSubordinateActivity.this, reply.getString("message"));
                            initAdapter(list);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(CSubordinateActivity.this, "数据解析错误");
                        initAdapter(list);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * On refresh the old rows are cleared before adding, so the list then holds only page 1; on
     * load-more or the first load the rows are appended. With NO_OPERATE, as on the first load
     * from initData, no gesture is finished.
     */
    private void initAdapter(List<Csubordinate> list) {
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

    private void recommendListc() {
        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo share=new ShareCUserInfo(CSubordinateActivity.this);
        // Page and size are sent as strings along with the stored user id.
        HttpMethods.recommendListc(onNextListener, share.getId(), page + "", size + "");
    }
}
