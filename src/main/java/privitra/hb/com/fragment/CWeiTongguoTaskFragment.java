/*
 * Fetches pages of tasks and turns each row into a CUntreaterTask whose time field is the
 * refusetime text as received. The rows are shown through CWeitongguoTaskAadpter. onCreateView
 * wires the views, binds the adapter over mResources and sends the first request. Pulls and
 * disPlayData reset or advance page and set operateType before sending again. The handler parses
 * each reply and always ends in initAdapter(List), where operateType decides whether rows replace
 * or extend the list and which pull to close.
 */
package privitra.hb.com.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CWeitongguoTaskAadpter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.CUntreaterTask;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

/**
 * Paged list of tasks of one type from HttpCMethods.getUnreadterTask, with a notice layout shown
 * on any non-200 reply until a 200 one. Pulling down reloads page 1, and pulling up appends until
 * maxpage.
 */
public class CWeiTongguoTaskFragment extends Fragment {

    private ListView listView;
    private CWeitongguoTaskAadpter adatper;
    private PullToRefreshLayout mptrl;
    /**
     * Bound to the adapter once in initData; replies change it in place and then notify the
     * adapter.
     */
    private List<CUntreaterTask> mResources;
    private LinearLayout llIsShwo;
    private String type;
    private int size = 10;  // 每页的条数
    /**
     * -1 means no 200 reply has arrived yet, and onLoadMore treats that as having nothing more to
     * load.
     */
    private int maxpage = -1;
    /**
     * Next page to ask for, starting at 1; each 200 reply replaces it with the server's
     * currentpage.
     */
    private int page = 1;   // 从第几页开始
    /**
     * Search text sent with each request; disPlayData sets it, and it is kept for later pulls.
     */
    private String keyword = "";

    /**
     * Public mode flag read by initAdapter: DO_REFERSH clears and closes the refresh, LOAD_MORE
     * appends and closes the load-more, and NO_OPERATE appends only. It is reset after each reply.
     */
    public int operateType = LoadType.NO_OPERATE;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Applies a new keyword as a refresh from page 1, so the reply replaces the current rows
     * instead of extending them.
     */
    public void disPlayData(String id) {
        operateType = LoadType.DO_REFERSH;
        keyword = id;
        page = 1;
        getMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cuntreadted_task, container, false);
        // initView must come first, because initData sets the adapter on listView and initListener
        // hooks mptrl.
        initView(view);
        initData();
        initListener();
        return view;
    }

    /*
         * 初始化视图
         **/
    private void initView(View view) {

        listView = (ListView) view.findViewById(R.id.lv_listview);
        mptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // Found in the shared fragment_cuntreadted_task layout, made visible by a non-200 reply and
        // hidden again by a 200 one.
        llIsShwo = (LinearLayout) view.findViewById(R.id.ll_cuntreated_sishow);
    }

    protected void initData() {
        mResources = new ArrayList<>();
        adatper = new CWeitongguoTaskAadpter(mResources, getActivity());
        listView.setAdapter(adatper);
        getMessage();
    }

    protected void initListener() {
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Loads the next page only after maxpage is known and page has not reached it. For
                // example, with page 1 and maxpage 2 it requests page 2, and once page equals 2 it
                // reports NO_MORE.
                if (maxpage != -1 && page != maxpage) {
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getMessage();
                } else {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }
            }
        });


    }
    /*
         * 网络请求初始化适配器
         **/

    private void initAdapter(List<CUntreaterTask> list) {
        // All handler paths call this, so the pending pull always finishes with SUCCEED, even
        // after a failed reply. On a failed refresh the list is cleared and nothing is added.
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
        // Cleared so that a reply not caused by a pull is only appended.
        operateType = LoadType.NO_OPERATE;
    }

    private void initAdapter( JSONArray jsonArray) {

        List<CUntreaterTask> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject temp = jsonArray.getJSONObject(i);
                CUntreaterTask cUntreaterTask = new CUntreaterTask(temp.getString("id"),
                        temp.getString("platform_image"), temp.getString("goods_image"),
                        temp.getString("task_sn"), temp.getString("status"), temp.getString("goods_title"),
                        temp.getString("spot_money"), temp.getString("num"),
                        temp.getString("price"), temp.getString("refusetime"), temp.getString("shop_id"), temp.getString("commission"));
                list.add(cUntreaterTask);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adatper = new CWeitongguoTaskAadpter(list, getActivity());
        listView.setAdapter(adatper);
    }

    /**
     * Tied through the no-argument constructor to the looper of the thread that creates the
     * fragment; network replies are moved here before any view is touched.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    try {
                        List<CUntreaterTask> list = new ArrayList<>();

                        // A body that is not a JSON object, or one that has no status, is handled
                        // by the outer catch.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());

                        // Ends like any other failure: the empty list finishes a pending pull and
                        // resets operateType.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(getActivity());
                            loginHttp.login();
                            initAdapter(list);
                            return;
                        }

                        if (jsonObject.getInt("status") == 200) {
                            llIsShwo.setVisibility(View.GONE);

                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonArray = content.getJSONArray("list");
                            // Server paging replaces local paging, so onLoadMore continues from
                            // the page actually returned.
                            page = content.getInt("currentpage");
                            maxpage = content.getInt("maxpage");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Rows missing a key are skipped one by one, and the others on the
                                // page still show.
                                try {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    // The money value comes from the money key, and the time value
                                    // is passed on as the raw refusetime string, not as a
                                    // formatted duration.
                                    CUntreaterTask cUntreaterTask = new CUntreaterTask(temp.getString("id"),
                                            temp.getString("platform_image"), temp.getString("goods_image"),
                                            temp.getString("task_sn"), temp.getString("status"), temp.getString("goods_title"),
                                            temp.getString("money"), temp.getString("num"),
                                            temp.getString("price"), temp.getString("refusetime"), temp.getString("shop_id"));
                                    list.add(cUntreaterTask);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }else {
                            // No toast on this path; the empty list still goes to initAdapter, so
                            // a refresh also empties the rows.
                            llIsShwo.setVisibility( View.VISIBLE );
                        }
                        // 填充数据
                        initAdapter( list );

                    } catch (JSONException e) {
                        // This path leaves llIsShwo as it was, so the notice keeps whatever state
                        // the last non-failing reply gave it.
                        ToastUtil.showShort(getActivity(), "数据解析错误");
                        initAdapter(new ArrayList<CUntreaterTask>());
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private String toHH(Long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(ms);
    }

    /**
     * Requests the current page with the stored type and keyword; onNext forwards the reply body
     * to the handler as message 1.
     */
    private void getMessage() {
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                // Even with zero delay the message is queued, so parsing always runs later on the
                // handler's thread.
                handler.sendMessageDelayed(message, 0);
            }
        };
        //申明请求的订阅
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(getActivity());
        // page goes as text, for example "2", and the page size is sent as the literal "10".
        HttpCMethods.getUnreadterTask( httpOnNextListener, shareCUserInfo.getId(), type, page + "", "10", keyword);

    }

}
