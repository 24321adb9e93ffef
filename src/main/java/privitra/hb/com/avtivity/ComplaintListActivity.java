/*
 * Shows the user's complaints in a ListView that loads by page, with pull-to-refresh and
 * load-more. page, maxpage and operateType hold the paging state: refresh sets page to 1,
 * load-more raises it, and getMessage requests that page. The reply reaches handler as a what-1
 * message. Handler takes page and maxpage from the server, builds Complaint items and passes them
 * to initAdapter. initAdapter clears the list only on refresh, appends the items and closes
 * whichever gesture is pending. Every reply branch, the parse error included, ends in initAdapter,
 * so operateType is reset after each reply.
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

import privitra.hb.com.adapter.ComplaintListAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Complaint;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class ComplaintListActivity extends AbActivity{
    private ListView listView;
    private List<Complaint> mResources;
    private ComplaintListAdatper adatper;
    private PullToRefreshLayout mptrl;
    /**
     * This is the page size, sent as a string with each request.
     */
    private int size=10;
    /**
     * maxpage is -1 until the first successful reply. While it stays -1, load-more reports no more
     * data and sends no request.
     */
    private int maxpage=-1;
    private int page=1;
    /**
     * Records which gesture the next reply belongs to. initAdapter uses it to choose between
     * replace and append, then resets it to NO_OPERATE.
     */
    public int operateType = LoadType.NO_OPERATE;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_complaint_list);
        listView=(ListView)findViewById(R.id.lv_listview);
        mptrl=(PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    protected void initData() {
        setTitleBar("投诉记录");
        setLeftView();
        mResources=new ArrayList<Complaint>();
        adatper=new ComplaintListAdatper(mResources,this);
        listView.setAdapter(adatper);
        getMessage();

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
                operateType=LoadType.DO_REFERSH;
                page=1;
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // After a reply with currentpage 3 and maxpage 3, the next pull-up stops here with
                // NO_MORE and sends no request. With currentpage 2, it moves on to page 3.
                if (maxpage==-1||page==maxpage){
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                    return;
                }
                operateType=LoadType.LOAD_MORE;
                // page is raised before the request is sent. A successful reply then overwrites it
                // with currentpage.
                page++;
                getMessage();
            }
        });
    }
    private void initAdapter(List<Complaint> list) {
        // The first load from initData runs with NO_OPERATE. It appends to the empty list and
        // finishes no indicator.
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


    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        List<Complaint> list=new ArrayList<Complaint>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status")==203){
                            LoginHttp loginHttp=new LoginHttp(ComplaintListActivity.this);
                            loginHttp.login();
                            // The empty list still goes through initAdapter, so a pending refresh
                            // or load-more is closed. On refresh this also empties the list on
                            // screen.
                            initAdapter(list);
                            return;
                        }
                        if (jsonObject.getInt("status")==200){
                            JSONObject t=jsonObject.getJSONObject("content");
                            // The server's page numbers replace the local ones, so the next
                            // load-more counts from what was actually returned.
                            page=t.getInt("currentpage");
                            maxpage=t.getInt("maxpage");
                            JSONArray jsonArray=t.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // An entry missing shop_id, status_text or content is skipped on
                                // its own, and the rest of the page still loads.
                                try {
                                    JSONObject temp=jsonArray.getJSONObject(i);
                                    Complaint complaint=new Complaint(temp.getString("shop_id")
                                            ,temp.getString("status_text"),temp.getString("content"));
                                    list.add(complaint);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            initAdapter(list);
                        }else {
                            initAdapter(list);
                        }

                    } catch (JSONException e) {
                        ToastUtil.showShort(ComplaintListActivity.this,"数据解析错误");
                        // After the toast, an empty list goes through initAdapter so the pending
                        // gesture is closed and operateType is reset.
                        initAdapter(new ArrayList<Complaint>());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void getMessage(){
        HttpOnNextListener<String> listener=new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message=handler.obtainMessage(1);
                message.obj=s;
                handler.sendMessageDelayed(message,0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // The page number is sent as a string, and the page size is sent as size, "10".
        HttpCMethods.getComplaintList(listener,shareCUserInfo.getId(), ""+page, size+"");
    }
}
