/*
 * Shows the user's withdrawal records (time, amount and status text) in a pull-to-refresh list,
 * loaded ten per page. getMessage requests the current page and posts the reply to handler, which
 * builds Tixianjilu items and passes them to initAdapter. The refresh and load-more listeners set
 * operateType and page before calling getMessage. initAdapter clears the list only on refresh,
 * finishes whichever gesture is pending and resets operateType.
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

import privitra.hb.com.adapter.TixianjiluAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Tixianjilu;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class CTixianjiluActivity extends AbActivity {
    private ListView listView;
    private TixianjiluAdatper adatper;
    private PullToRefreshLayout mptrl;
    private List<Tixianjilu> mResources;
    private int size = 10;
    /**
     * Stays at -1 until a successful reply arrives, which keeps load-more from sending a request
     * before the page count is known.
     */
    private int maxpage = -1;
    private int page = 1;
    public int operateType = LoadType.NO_OPERATE;
    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_ctixianjilu);
        listView= (ListView) findViewById(R.id.lv_listview);
    }

    @Override
    protected void initData() {
        setTitleBar("提现记录");
        setLeftView();
        mResources=new ArrayList<>();
        adatper=new TixianjiluAdatper(mResources,this);
        listView.setAdapter(adatper);
        // The first load runs with operateType NO_OPERATE, so initAdapter does not touch mptrl for
        // it; mptrl is looked up only in initListener.
        getMessage();
    }

    @Override
    protected void initListener() {
        //下拉刷新相关
        mptrl= (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getMessage();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Stops at the last reported page: for example, page 4 of maxpage 4 shows no more
                // instead of requesting page 5.
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                    return;
                }
                operateType = LoadType.LOAD_MORE;
                page++;
                getMessage();
            }
        });
        //返回键
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Refresh replaces the rows, while load-more and the first load append them. The matching
     * gesture is finished with SUCCEED even for an empty or failed reply.
     */
    private void initAdapter(List<Tixianjilu> tixianjilus) {
        if (operateType == LoadType.DO_REFERSH) {
            mResources.clear();
        }
        mResources.addAll(tixianjilus);
        adatper.notifyDataSetChanged();
        if (operateType == LoadType.DO_REFERSH) {
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if (operateType == LoadType.LOAD_MORE) {
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        operateType = LoadType.NO_OPERATE;
    }

    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<Tixianjilu> list=new ArrayList<>();
                    try {
                        JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                        if (jsonObject1.getInt("status") == 203) {
                            LoginHttp loginHttp=new LoginHttp(CTixianjiluActivity.this);
                            loginHttp.login();
                            initAdapter(list);
                            return;
                        }
                        if (jsonObject1.getInt("status") == 200) {
                            JSONObject content = jsonObject1.getJSONObject("content");
                            JSONArray jsonArray = content.getJSONArray("list");
                            Tixianjilu tixianjilu;
                            // The local page and maxpage are overwritten by what the server
                            // reports.
                            page=content.getInt("currentpage");
                            maxpage=content.getInt("maxpage");
                            // There is no per-row catch here, so one malformed row throws to the
                            // outer catch, which drops the whole page and shows a parse error.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                tixianjilu=new Tixianjilu(jsonObject2.getString("addtime"),jsonObject2.getString("money"),jsonObject2.getString("status_text"));
                                list.add(tixianjilu);
                            }
                        } else {
                            ToastUtil.showShort(CTixianjiluActivity.this, jsonObject1.getString("message"));
                        }
                        // Reached for both 200 and other statuses, so the gesture always ends; for
                        // an error status the list passed is empty.
                        initAdapter(list);
                    } catch (JSONException e) {
                        ToastUtil.showShort(CTixianjiluActivity.this, "数据解析错误");
                        initAdapter(new ArrayList<Tixianjilu>());
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void getMessage()
    {
        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo share=new ShareCUserInfo(CTixianjiluActivity.this);
        // Sends the stored user id, with page and size as strings.
        HttpCMethods.getJilu(onNextListener, share.getId(), page + "", size + "");
    }
}
