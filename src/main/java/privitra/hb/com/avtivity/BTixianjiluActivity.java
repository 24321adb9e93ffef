/*
 * Paged withdrawal history with pull-to-refresh and load-more, ten records per request. The pull
 * callbacks set operateType and page, getMessage requests that page, and the handler turns the
 * reply into Tixianjilu rows of time, amount and status text. initAdapter then merges the rows
 * into the list and finishes the pulled indicator. page, maxpage and operateType are the state
 * these steps share, and the first page loads from initData with no operation pending, so it only
 * appends.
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

import privitra.hb.com.adapter.TixianjiluAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Tixianjilu;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

/**
 * 提现记录
 *
 */
public class BTixianjiluActivity extends AbActivity {
    private ListView listView;
    private PullToRefreshLayout mptrl;
    private TixianjiluAdatper adatper;
    private List<Tixianjilu> mResources;
    private int size=10;
    /**
     * Stays -1 until a page loads successfully, which makes load-more end with NO_MORE; afterwards
     * it holds the server's last page number.
     */
    private int maxpage=-1;
    /**
     * Page currently held: set to 1 by refresh, advanced by load-more, overwritten by the server's
     * currentpage, and stepped back when a load-more fails.
     */
    private int page=1;
    /**
     * Read by initAdapter to choose between clearing and appending and to finish the right
     * indicator.
     */
    public int operateType= LoadType.NO_OPERATE;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_ctixianjilu);
        listView=(ListView)findViewById(R.id.lv_listview);
        mptrl=(PullToRefreshLayout)findViewById(R.id.refresh_view);

    }

    @Override
    protected void initData() {
        setTitleBar("提现记录");
        setLeftView();
        mResources = new ArrayList<Tixianjilu>();
        adatper = new TixianjiluAdatper(mResources, this);
        listView.setAdapter(adatper);
        getMessage();
    }

    @Override
    protected void initListener() {

        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType= LoadType.DO_REFERSH;
                page=1;
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With maxpage 4 and page 4 no request is sent; with page 2 the next request asks
                // for page 3.
                if (maxpage==-1||page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                } else {
                    operateType = LoadType.LOAD_MORE;
                    page += 1;
                    getMessage();
                }
            }
        });
    }

    /**
     * 初始化适配器
     *
     */
    private void initAdapter(List<Tixianjilu> list) {
        // Refresh replaces the list, other operations append; clearing waits for the reply, so old
        // rows stay visible while the request runs.
        if(operateType== LoadType.DO_REFERSH){
            mResources.clear();
        }
        mResources.addAll(list);
        adatper.notifyDataSetChanged();

        /** 有刷新或者加载操作后，需要告诉控件刷新或加载完毕*/
        if(operateType== LoadType.DO_REFERSH){
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if(operateType== LoadType.LOAD_MORE){
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        // Reset so a later reply with no gesture pending only appends.
        operateType = LoadType.NO_OPERATE;
    }


    /**
     * 获取提现记录
     *
     */
    private void getMessage() {
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                Message msg = handler.obtainMessage(1);
                msg.obj = string;
                handler.sendMessageDelayed(msg, 0);
            }
        };
        ShareCUserInfo shareUserInfo = new ShareCUserInfo(this);
        // Reply handled under tag 1 of the handler.
        HttpBMethods.getJilu(httpOnNextListener, shareUserInfo.getId(),page+"",size+"");
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        List<Tixianjilu> list = new ArrayList<Tixianjilu>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp =new LoginHttp(BTixianjiluActivity.this);
                            loginHttp.login();
                            // After a 203 the login flow starts, a failed load-more gives its page
                            // back, and the empty list only completes any pending indicator.
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(list);
                            return;
                        }
                        if(jsonObject.getInt("status")==200){
                            JSONObject content=jsonObject.getJSONObject("content");
                            JSONArray jsonArray=content.getJSONArray("list");
                            // page and maxpage come from the reply rather than from what was
                            // requested.
                            page=content.getInt("currentpage");
                            maxpage=content.getInt("maxpage");
                            // Entries have no per-item try here. One malformed record raises to
                            // the outer catch, so this page adds nothing.
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject obj=jsonArray.getJSONObject(i);
                                Tixianjilu tixianjilu=new Tixianjilu(obj.getString("addtime"),obj.getString("money"),
                                        obj.getString("status_text"));
                                list.add(tixianjilu);

                            }
                        }else{
                            ToastUtil.showShort(BTixianjiluActivity.this,jsonObject.getString("message"));
                            if (operateType == LoadType.LOAD_MORE) page--;
                        }
                        // Also reached for non-200 replies with an empty list, so the refresh or
                        // load-more indicator is still finished; a failed load-more gives its page
                        // back.
                        initAdapter(list);
                    } catch (JSONException e) {
                        // Reached for invalid JSON, a missing key at any level, or any bad record
                        // in the loop; treated as a failed request with no rows.
                        ToastUtil.showShort(BTixianjiluActivity.this,"数据解析错误");
                        if (operateType == LoadType.LOAD_MORE) page--;
                        initAdapter(new ArrayList<Tixianjilu>());
                    }

                    break;

            }
            super.handleMessage(msg);
        }
    };
}
