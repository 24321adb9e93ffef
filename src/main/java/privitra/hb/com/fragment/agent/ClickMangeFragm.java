/*
 * Shows a paged list of ClickerBean records from the server, with pull-to-refresh and load-more.
 * The "type" argument picks one of two adapters and is also sent as the request type, together
 * with currentLevel and currentPage. A reply is parsed into mResource and then copied, with an
 * optional id filter, into mDisplayResource, which is the list the adapter holds. operateType
 * records which gesture started a request, so the parser knows whether to clear the old rows and
 * which pull to finish. It is reset to NO_OPERATE after every reply.
 */
package privitra.hb.com.fragment.agent;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import privitra.hb.com.adapter.AClickManagerAdapter;
import privitra.hb.com.adapter.AClickManagerAdapter2;
import privitra.hb.com.entity.agent.ClickerBean;
import privitra.hb.com.entity.agent.PagerBean;
import privitra.hb.com.fragment.AbFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class ClickMangeFragm extends AbFragment {
    //页数
    private int currentPage = 1;
    /**
     * Sent as the level of every request. setCurrentLevel changes it and goes back to page 1.
     */
    private int currentLevel = 0;
    //当前页面的类型
    private int currentType = 1;
    private int page = 0;
    // 默认是不需要操作
    public int operateType = LoadType.NO_OPERATE;
    /**
     * Every row fetched so far, across all loaded pages.
     */
    private List<ClickerBean> mResource;
    /**
     * The rows on screen. The adapter got this list instance in initView, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<ClickerBean> mDisplayResource;
    private BaseAdapter adapter;
    private ListView listView;
    private PullToRefreshLayout mptrl;
    private ClickType clickType;
    /**
     * Page info from the last reply with status 200. It stays null until that first reply, and
     * onLoadMore reads it to tell when the last page is reached.
     */
    private PagerBean pager;
    public enum ClickType {
        //全部点手
        ALL_CLICK,
        //待审核
        CHECK_PEND
    }

    @Override
    public void initView(View contentView) {
        listView = (ListView) findViewById(R.id.lv_listview);
        // 1 gives ALL_CLICK with AClickManagerAdapter, and 2 gives CHECK_PEND with
        // AClickManagerAdapter2. Any other value leaves both adapter and clickType unset.
        int type = getArguments().getInt("type");
        mResource = new ArrayList<>();
        mDisplayResource = new ArrayList<>();
        if (type == 1) {
            clickType = ClickType.ALL_CLICK;
            adapter = new AClickManagerAdapter(getActivity(), mDisplayResource);
        } else if (type == 2) {
            clickType = ClickType.CHECK_PEND;
            adapter = new AClickManagerAdapter2(getActivity(), mDisplayResource);
        }
        // Sent as the type argument of every request.
        currentType = type;
        listView.setAdapter(adapter);
        mptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    public void initData() {
        getDataFromSever();
    }

    @Override
    public void initListener() {
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                // Going back to page 1 with DO_REFERSH makes resolveByJson replace the rows
                // instead of appending.
                currentPage = 1;
                //显示最新的数据
                getDataFromSever();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // For example, with maxpage 3 and currentpage 3 the pull ends as NO_MORE and no
                // request is sent. While pager is null, a request always goes out.
                if (pager != null&&pager.getMaxpage()==pager.getCurrentpage()){
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }else{
                    operateType = LoadType.LOAD_MORE;
                    // After page 2 is shown, this asks for page 3, and its rows are appended
                    // because operateType is LOAD_MORE.
                    currentPage += 1;
                    getDataFromSever();
                }

            }
        });

    }

    @Override
    public int bindView() {
        return R.layout.frag_clickmanage;
    }

    /**
     * 从服务器获取对应的点手列表数据
     */
    public void getDataFromSever() {
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(final String s) {
                // Parsing touches the adapter and the refresh layout, so it runs on the UI thread;
                // a reply that comes once the user has left the screen is dropped.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            resolveByJson(s);
                    }
                });
            }
        };
        // The reply reaches resolveByJson only through the listener above.
        HttpAgentMethods.getMyClicker(httpOnNextListener, currentType, currentLevel, currentPage);
    }

    /**
     * 解析点手的数据
     *
     * @param str
     */
    public void resolveByJson(String str) {
        try {
            JSONObject object = new JSONObject(str);
            // The clear happens before the status is read. On a refresh, a 203 or error reply
            // therefore also leaves the list empty.
            if (operateType == LoadType.DO_REFERSH || operateType == LoadType.NO_OPERATE) {
                mResource.clear();
            }
            int status = object.getInt("status");
            // Status 203 starts a login; like any other reply it then redraws the rows and ends a
            // pending pull below.
            if (status == 203) {
                LoginHttp loginHttp = new LoginHttp(getActivity());
                loginHttp.login();
            } else {
                if(status==200){
                    JSONObject content = object.getJSONObject("content");
                    PagerBean pagerBean=new PagerBean<ClickerBean>();
                    pagerBean.setCount(content.getInt("count"));
                    pagerBean.setMaxpage(content.getInt("maxpage"));
                    pagerBean.setCurrentpage(content.getInt("currentpage"));
                    JSONArray list = content.getJSONArray("list");
                    List<ClickerBean> childlist=new ArrayList<ClickerBean>();
                    // Each item is parsed by ClickerBean.resolveByJson and kept in server order.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        ClickerBean bean = new ClickerBean();
                        bean.resolveByJson(item);
                        childlist.add(bean);
                    }
                    pagerBean.setList(childlist);
                    // Updated only on status 200, so the load-more limit always follows the last
                    // successful page.
                    this.pager=pagerBean;
                    mResource.addAll(pagerBean.getList());
                }else{
                    String message = object.getString("message");
                    Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "json解析失败", Toast.LENGTH_LONG).show();
        }
        // An empty id keeps every row.
        disPlayData("");
        if (operateType == LoadType.DO_REFERSH) {
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if (operateType == LoadType.LOAD_MORE) {
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        // The reset lets a request that no gesture started, such as the one from setCurrentLevel,
        // have its reply replace the rows.
        operateType=LoadType.NO_OPERATE;
    }

    /**
     * 显示数据，默认调用这个方法
     */
    public void disPlayData(String id) {
        // Keeps a row if id is empty or equals the row's getId(). For example, id "5" shows only
        // rows whose id is "5".
        mDisplayResource.clear();
        for (int i = 0; i < mResource.size(); i++) {
            if (id.equals("") || mResource.get(i).getId().equals(id)) {
                mDisplayResource.add(mResource.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置下一个要请求的区域编号
     * @param level
     */
    public void setCurrentLevel(int level){
        // operateType is left unchanged. Once the last reply has reset it to NO_OPERATE, this
        // request's reply replaces the rows.
        currentPage=1;
        currentLevel=level;
        getDataFromSever();
    }
}
