/*
 * A pageable list of money and addtime entries for the stored user, filtered by the type set
 * through setType. onCreateView finds the views, binds the adapter to mResources and requests page
 * 1 at once. So setType must be called before the view is created, or the first request goes out
 * with type null. A pull-down resets to page 1, and a pull-up moves to the next page. Each one
 * sets operateType first, so the reply knows whether to replace or append. Replies are queued to
 * handler as message 1 and parsed there. initAdapter then merges the rows, closes whichever pull
 * indicator is open and sets operateType back to NO_OPERATE.
 */
package privitra.hb.com.fragment.agent;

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

import privitra.hb.com.adapter.YongjinAdapter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Yongjin;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class YongJinMingxiFragment extends Fragment {

    private ListView listView;

    private YongjinAdapter adatper;

    /**
     * The adapter holds this exact list, and initAdapter changes it in place so the adapter sees
     * each change.
     */
    private List<Yongjin> mResources;

    private PullToRefreshLayout mptrl;
    //当前页
    private int page = 1;

    //请求大小
    private int size = 10;

    //最大页
    private int maxpage = -1;

    //判断请求或是更多
    public int operateType = LoadType.NO_OPERATE;
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fatherView = inflater.inflate(R.layout.fragment_cyong_jin_mingxi, container, false);
        initView(fatherView);
        initData();
        initListener();
        return fatherView;

    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_listview);
        mptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

    }


    private void initData() {
        mResources = new ArrayList<>();

        mResources = new ArrayList<>();

        // The adapter is bound to the empty mResources before the first request, so rows appear as
        // soon as initAdapter fills it.
        adatper = new YongjinAdapter(mResources, getActivity());
        listView.setAdapter(adatper);
        // The first request runs with operateType NO_OPERATE, so its rows are appended and no pull
        // indicator is closed.
        getMessage();
    }


    protected void initListener() {

        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // operateType must be set before the request so that the reply clears the old
                // rows.
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: after a reply with currentpage 3 and maxpage 3, a pull-up just reports
                // NO_MORE with no request. With currentpage 2, page becomes 3 and page 3 is
                // requested.
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                } else {
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getMessage();
                }
            }
        });


    }

    private void initAdapter(List<Yongjin> list) {
        //如果是下拉刷新
        if (operateType == LoadType.DO_REFERSH) {
            // Only a pull-down refresh clears the list. The first load and load-more append.
            mResources.clear();
        }
        mResources.addAll(list);
        adatper.notifyDataSetChanged();
        //完成刷新
        if (operateType == LoadType.DO_REFERSH) {
            // Each branch closes only the indicator for the pending operation, and it does so even
            // when list is empty after a failed reply.
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        //完成加载更多
        if (operateType == LoadType.LOAD_MORE) {
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

        // After the reset, a reply that arrives with no pull pending only appends.
        operateType = LoadType.NO_OPERATE;
    }


    private void getMessage(){
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // The reply is queued with no delay, so the JSON handling and list changes run in
                // handleMessage.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(getActivity());
        // The user id is read from ShareCUserInfo each time, and page, type and "10" are sent as
        // strings in that order.
        HttpAgentMethods.getYongJinmingxi(listener, shareCUserInfo.getId(), page + "", type, "10");
    }

    /**
     * 处理消息队列
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A load-more gives its page back here; a 200 reply sets page again from the
                    // server, so a failed one leaves the next load-more on the same page.
                    if (operateType == LoadType.LOAD_MORE) {
                        page--;
                    }
                    try {
                        List<Yongjin> list=new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Ends like any other failure: the empty list finishes a pending pull and
                        // resets operateType.
                        if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp=new LoginHttp(getActivity());
                            loginHttp.login();
                            initAdapter(list);
                            return;
                        }
                        else if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonArray = content.getJSONArray("list");
                            // If any entry lacks money or addtime, the JSONException jumps to the
                            // catch. The whole page is then dropped and an empty list passed on.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                Yongjin yongjin=new Yongjin(item.getString("money"),item.getString("addtime"));
                                list.add(yongjin);
                            }
                            // The server's page number and last page replace the local ones, and
                            // the next onLoadMore counts on from them.
                            page = content.getInt("currentpage");
                            maxpage = content.getInt("maxpage");
                        }
                        else {
                            // An unknown status shows the server's message and still passes the
                            // empty list on, so any pending pull is closed.
                            ToastUtil.showShort(getActivity(), jsonObject.getString("message"));
                        }
                        initAdapter(list);
                    } catch (JSONException e) {
                        // A missing status, content, list, currentpage or maxpage also lands here.
                        // The empty list still closes the pending pull and resets operateType.
                        ToastUtil.showShort(getActivity(), "数据解析错误");
                        initAdapter(new ArrayList<Yongjin>());
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
