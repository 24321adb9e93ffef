/*
 * Lists the merchant's distribution records page by page, with pull-to-refresh and load-more.
 * onCreateView binds an adapter over mResources and requests the first page. The refresh and
 * load-more callbacks set operateType and page before calling getMessage. Each response returns
 * through the handler as message 1 and is parsed into a fresh list. initAdapter merges that list
 * into mResources according to operateType, ends the matching pull animation and resets
 * operateType. The server's currentpage and maxpage overwrite page and maxpage, and these two
 * values decide whether load-more sends another request.
 */
package privitra.hb.com.fragment.bussiness;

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
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.CdistriutionCenter;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

/**
 * 描述:商家分销查询
 */

public class BdistributionFragment extends Fragment {
    private CdistriutionCenterAadpter adatper;
    private PullToRefreshLayout mptrl;
    private ListView listView;
    private int size =10;
    private List<CdistriutionCenter> mResources;
    //当前页
    private int page = 1;
    //要执行的操作
    public int operateType = LoadType.NO_OPERATE;
    /**
     * The value is -1 until a status-200 response arrives, and while it is -1 load-more reports
     * that there is no more data.
     */
    private int maxpage=-1;
    private String type;

    /**
     * Call this before the view is created, because getMessage reads type when it builds each
     * request.
     */
    public void setType(String type){
        this.type = type;


    }


    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Holds only this response's rows; initAdapter then adds them to
                        // mResources.
                        List<CdistriutionCenter> list=new ArrayList<>();
                        JSONObject jsonObject=new JSONObject(msg.obj.toString());
                        if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp=new LoginHttp(getActivity());
                            loginHttp.login();
                            // Ends like any other failure: the empty list finishes a pending pull
                            // and resets operateType.
                            initAdapter(list);
                            return;
                        }else if(jsonObject.getInt("status")==200){
                            JSONObject content=jsonObject.getJSONObject("content");
                            JSONArray array=content.getJSONArray("list");
                             // The server's page numbers replace the local ones, so the next
                             // load-more counts from the page that was actually returned.
                             page=content.getInt("currentpage");
                             maxpage=content.getInt("maxpage");
                            for(int i=0;i<array.length();i++){
                                // A row with a missing field is skipped and the remaining rows
                                // still load.
                                try {
                                    JSONObject temp=array.getJSONObject(i);

                                    CdistriutionCenter cdistriutionCenter=new CdistriutionCenter(temp.getString("avatar"),
                                            temp.getString("id"),temp.getString("username"),temp.getString("mobile")
                                            ,temp.getString("addtime"),temp.getString("commission_shop_parent"));



                                    list.add(cdistriutionCenter);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }



                        }else{
                            ToastUtil.showShort(getActivity(),jsonObject.getString("message"));
                        }
                        // This also runs for statuses other than 200 and 203, where the empty list
                        // still ends a pending refresh or load-more.
                        initAdapter(list);


                    } catch (JSONException e) {
                        ToastUtil.showShort(getActivity(),"数据解析错误");
                        // A parse failure also passes an empty list, so the pull indicator
                        // finishes and operateType is reset.
                        initAdapter(new ArrayList<CdistriutionCenter>());
                    }
                    break;

                default:
                    break;


            }

            super.handleMessage(msg);
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment_cdistribution, container, false);

        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        listView=(ListView)view.findViewById(R.id.lv_listview);
        mptrl=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);


    }

    protected void initData() {
        // mResources is the adapter's backing list; it is changed in place and the adapter is then
        // notified.
        mResources = new ArrayList<>();
        adatper = new CdistriutionCenterAadpter(mResources,getActivity());
        listView.setAdapter(adatper);




        getMessage();
    }
    protected void initListener() {
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                // A refresh always asks for the first page, and the old rows are cleared only when
                // the response arrives.
                page = 1;
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: on page 2 with maxpage 3, page 3 is requested; on page 3 of 3, or
                // before any maxpage is known, no request is sent.
                if (!(maxpage==-1) && !(page == maxpage)) {
                    operateType = LoadType.LOAD_MORE;
                    page = page + 1;
                    getMessage();
                } else {
                    //没有更多
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }
            }
        });


    }
    private void initAdapter(List<CdistriutionCenter> list){
        // Clearing waits for the refresh result, so the old rows stay visible while the request is
        // pending.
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

        // After the reset, a later response that no pull is waiting for only appends rows.
        operateType = LoadType.NO_OPERATE;

    }

    private void getMessage(){

        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                Message message = handler.obtainMessage(1);
                message.obj = string;
                handler.sendMessageDelayed(message, 0);

            }
        };
        ShareCUserInfo shareUserInfo = new ShareCUserInfo(getActivity());

        // The argument order here differs from the commission request: type, user id, page as a
        // string, then size "10".
        HttpBMethods.distributionCenter(onNextListener,type,shareUserInfo.getId(),""+page,"10");




    }
}
