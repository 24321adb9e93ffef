/*
 * Shows the user's complaint history as a paged list, with pull-to-refresh and load more.
 * getMessage requests the current page with a page size of 10, and the handler parses the reply
 * into Complaint objects. initAdapter merges them into mResources, clearing it first on a refresh.
 * It then ends whichever gesture operateType records and resets that flag to NO_OPERATE. page and
 * maxpage come from the server's reply, and load more only asks for another page while page
 * differs from a known maxpage.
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
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Complaint;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class BComplaintListActivity extends AbActivity {
    private ListView listView;
    /**
     * The list the adapter displays. Refresh replaces its contents and load more appends to them.
     */
    private List<Complaint> mResources;
    private ComplaintListAdatper adatper;
    private PullToRefreshLayout mptrl;
    /**
     * Page size sent with every request.
     */
    private int size = 10;
    /**
     * -1 until a reply with status 200 arrives, so load more is refused before the first page has
     * loaded.
     */
    private int maxpage = -1;
    /**
     * Starts at 1 and is overwritten by the server's currentpage on each successful reply.
     */
    private int page = 1;
    /**
     * Records which gesture is waiting, so initAdapter knows whether to clear the list and which
     * finish call to make.
     */
    public int operateType = LoadType.NO_OPERATE;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_complaint_list);
        listView = (ListView)findViewById(R.id.lv_listview);
        mptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    protected void initData() {
        setTitleBar("投诉记录");
        setLeftView();
        mResources = new ArrayList<>();
        adatper = new ComplaintListAdatper(mResources,BComplaintListActivity.this);
        listView.setAdapter(adatper);
        // The first load runs with NO_OPERATE, so initAdapter only appends and ends no gesture.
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
                operateType = LoadType.DO_REFERSH;
                // Refresh always starts again from page 1, whatever page was loaded last.
                page = 1;
                getMessage();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With page 2 and maxpage 3, page becomes 3 and is requested; once page equals 3,
                // a further pull ends with NO_MORE.
                if (maxpage != -1 && page != maxpage) {
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getMessage();
                } else {
                    // no further pages
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }
            }
        });
    }
    private void initAdapter(List<Complaint> temp) {
        // Clearing happens only on refresh, so load more and the first load append to what is
        // shown.
        if(operateType == LoadType.DO_REFERSH){
            mResources.clear();
        }
        mResources.addAll(temp);
        adatper.notifyDataSetChanged();
        if(operateType == LoadType.DO_REFERSH){
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if(operateType == LoadType.LOAD_MORE){
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        // Reset so a later reply cannot end or clear for a gesture that has already finished.
        operateType = LoadType.NO_OPERATE;
    }

    final Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        List<Complaint> complaintList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BComplaintListActivity.this);
                            loginHttp.login();
                            // A load more that hits status 203 gives its page back and still ends
                            // the pull, with an empty list.
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(complaintList);
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject contentObj = jsonObject.getJSONObject("content");

                            // The server's page numbers replace the local ones, so a later load
                            // more counts from the server's value.
                            page = contentObj.getInt("currentpage");
                            maxpage = contentObj.getInt("maxpage");
                            JSONArray jsonArray = contentObj.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each item is parsed on its own: an item with a missing key is
                                // logged and skipped, and the rest are kept.
                                try {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Complaint complaint = new Complaint(obj.getString("brush_id"),
                                            obj.getString("status_text"),obj.getString("content"));
                                    complaintList.add(complaint);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            initAdapter(complaintList);

                        } else {
                            // For non-200 statuses an empty list is passed. This still finishes a
                            // running refresh or load more, and in the refresh case it also
                            // empties the list. A failed load more gives its page back.
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(complaintList);
                        }
                    } catch (JSONException e) {
                        // A parse error shows a toast and ends the gesture as a non-200 status
                        // does.
                        ToastUtil.showShort(BComplaintListActivity.this, "数据解析错误");
                        if (operateType == LoadType.LOAD_MORE) page--;
                        initAdapter(new ArrayList<Complaint>());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void getMessage(){
        HttpOnNextListener<String> httpOnNextListener  = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(BComplaintListActivity.this);
        // page and size are sent as decimal strings, for example "1" and "10" on the first
        // request.
        HttpBMethods.getComplaintList(httpOnNextListener, shareCUserInfo.getId(),page + "", size + "");
    }
}
