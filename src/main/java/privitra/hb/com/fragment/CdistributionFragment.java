/*
 * Shows a paged list of distribution-center records for the logged-in user, with pull-to-refresh
 * and load-more. onCreateView finds the views, binds an adapter over mResources, requests page 1
 * and then wires the pull listener. Every request goes through getMessage, whose callback posts
 * the raw response string to handler. handleMessage parses the JSON and passes the rows to
 * initAdapter, which replaces or appends them according to operateType and finishes the pending
 * pull gesture. The first request is sent from initData and passes whatever type holds at that
 * moment.
 */
package privitra.hb.com.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CdistriutionCenterAadpter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.CdistriutionCenter;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class CdistributionFragment extends Fragment {
    private String type;
    private ListView listView;
    private PullToRefreshLayout mptrl;
    private List<CdistriutionCenter> mResources;
    private CdistriutionCenterAadpter adatper;
    private int size = 10;
    /**
     * -1 means no successful response has reported a page count yet; onLoadMore treats it as "no
     * more pages".
     */
    private int maxpage =-1;
    private int page=1;
    /**
     * Records which gesture started the current request, so initAdapter knows whether to clear the
     * list and which finish call to make; it goes back to NO_OPERATE after each response.
     */
    public int operateType = LoadType.NO_OPERATE;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)    {
        View    view=inflater.inflate(R.layout.fragment_cdistribution,container,false);
        // initView must run first because initData binds the adapter to listView and immediately
        // requests data.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        listView=(ListView)view.findViewById(R.id.lv_listview);
        mptrl=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
    }

    /**
     * The adapter holds a reference to mResources, so later changes only need to edit this list
     * and call notifyDataSetChanged.
     */
    protected void initData()    {
        mResources=new ArrayList<>();
        adatper=new CdistriutionCenterAadpter(mResources,getActivity());
        listView.setAdapter(adatper);
        getMessage();
    }
    protected void initListener()    {

        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType=LoadType.DO_REFERSH;
                page=1;
                getMessage();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // No request is sent when no page count is known or the last page is already
                // shown. For example, maxpage 3 with page 3 ends load-more with NO_MORE.
                if(maxpage==-1||page==maxpage){
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }else{
                    operateType=LoadType.LOAD_MORE;
                    // page is advanced before the request; on success the server's currentpage
                    // then replaces it.
                    page++;
                    getMessage();
                }
            }
        });
    }
    /**
     * A refresh replaces the list, and load-more or the first load appends to it; operateType
     * selects which finish call ends the gesture.
     */
    private void initAdapter(List<CdistriutionCenter> list){
        if(operateType==LoadType.DO_REFERSH){
            mResources.clear();
        }
        mResources.addAll(list);
        adatper.notifyDataSetChanged();
        if(operateType==LoadType.DO_REFERSH){
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if(operateType==LoadType.LOAD_MORE){
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        operateType=LoadType.NO_OPERATE;
    }
    private void getMessage(){
        HttpOnNextListener<String> listener=new HttpOnNextListener<String>(){
            @Override
            public void onNext(String s) {
                // Hands the raw response to handler, so parsing and adapter updates take place in
                // handleMessage rather than in this callback.
                Message message=handler.obtainMessage(1);
                message.obj=s;
                handler.sendMessageDelayed(message,0);
            }
        };
        ShareCUserInfo shareCUserInfo=new ShareCUserInfo(getActivity());
        // The page number and a fixed page size of 10 are sent as strings, together with the
        // stored user id.
        HttpMethods.distributionCenter(listener,type,shareCUserInfo.getId(),page+"",10+"");
    }
    final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        List<CdistriutionCenter> list=new ArrayList<CdistriutionCenter>();
                        JSONObject jsonObject=new JSONObject(msg.obj.toString());
                        // On status 203 this re-logs in and ends like any other failure: the empty
                        // list finishes a pending pull and resets operateType.
                        if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp=new LoginHttp(getActivity());
                            loginHttp.login();
                            initAdapter(list);
                            return;
                        }
                        if(jsonObject.getInt("status")==200){
                            JSONObject content=jsonObject.getJSONObject("content");
                            JSONArray jsonArray=content.getJSONArray("list");
                            // currentpage and maxpage from the server overwrite local paging state
                            // and bound later load-more requests.
                            page=content.getInt("currentpage");
                            maxpage=content.getInt("maxpage");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each row has its own try, so a row missing a field is logged and
                                // skipped while the others are still added.
                                try {
                                    JSONObject temp=jsonArray.getJSONObject(i);
                                    ShareCUserInfo shareCUserInfo=new ShareCUserInfo(getActivity());
                                    CdistriutionCenter cdistriutionCenter=new CdistriutionCenter(temp.getString("avatar"), shareCUserInfo.getId(),temp.getString("username"),temp.getString("mobile"),temp.getString("recievetime"),temp.getString("commission_parent"));
                                    list.add(cdistriutionCenter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // Any status other than 200 or 203 shows the server message and falls
                            // through with an empty list.
                            ToastUtil.showShort(getActivity(),jsonObject.getString("message"));
                        }
                        initAdapter(list);
                    } catch (JSONException e) {
                        // If the top-level JSON fails to parse, a toast is shown and an empty list
                        // finishes a pending pull.
                        ToastUtil.showShort(getActivity(),"数据解析错误");
                        initAdapter(new ArrayList<CdistriutionCenter>());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
