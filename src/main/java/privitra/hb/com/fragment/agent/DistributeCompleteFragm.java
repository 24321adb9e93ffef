/*
 * Lists OrderBean orders of one type, fetched once while the view is built. onCreateView runs
 * initView, initData and initListener in that order. initView reads the "type" argument into
 * disType, and initData binds the adapter to mResources and requests page 1. The reply is posted
 * to mHandler's thread and parsed there. A 200 reply appends the orders and sends message 1, which
 * makes the adapter redraw; 203 starts a login, and any other status shows the reply's message.
 */
package privitra.hb.com.fragment.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import privitra.hb.com.adapter.DistributeCenterAdapter;
import privitra.hb.com.entity.agent.OrderBean;
import privitra.hb.com.entity.agent.PagerBean;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;

public class DistributeCompleteFragm extends Fragment {
    private ListView lv_dist_center_items;
    private BaseAdapter adapter;
    private List<OrderBean> mResources;
    /**
     * Replaced in initView by the "type" argument. Bundle.getInt gives 0 when the key is absent.
     * The value is sent as the type of the order request.
     */
    private int disType = 0;
    /**
     * Only page 1 is requested, because nothing in this class changes this value.
     */
    private int currentPage = 1;

    /**
     * A Handler made without a Looper binds to the thread that builds the fragment. Message 1
     * redraws the list from mResources.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_distribute, container, false);
        // initView must run first, because initData sets the adapter on the list view that
        // initView finds.
        initView(contentView);
        initData();
        initListener();
        return contentView;
    }

    /**
     * 初始化一系列控件
     */
    public void initView(View v) {
        disType = getArguments().getInt("type");
        lv_dist_center_items = (ListView) v.findViewById(R.id.lv_dist_center_items);
    }

    public void initData() {
        mResources = new ArrayList<>();
        // The adapter holds mResources itself, so appending to it and then notifying is enough to
        // redraw.
        adapter = new DistributeCenterAdapter(getActivity(), mResources);
        lv_dist_center_items.setAdapter(adapter);
        getDataFromSever();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    public void initListener() {

    }


    /**
     * 获取订单数据
     */
    private void getDataFromSever() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(final String json) {
                // Parsing is moved to the UI thread because it can show a toast. mHandler needs no
                // activity, which is gone once the user has left the screen.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(disType==0){
                            Log.i("zq", "aaaa");
                        }

                        resolveByJson(json);
                    }
                });
            }
        };
        // The reply arrives through the listener above, which passes it to resolveByJson.
        HttpAgentMethods.getAgentOrders(listener, disType, currentPage);
    }

    public void resolveByJson(String json) {
        // Used only to carry the parsed items. Its page counts are not kept anywhere.
        PagerBean<OrderBean> pagerBean = new PagerBean<OrderBean>();
        try {
            // Any exception, including a missing key, is swallowed below and leaves the list as it
            // was.
            JSONObject object = new JSONObject(json);
            int status = object.getInt("status");
            if (status == 203) {
                LoginHttp loginHttp = new LoginHttp(getActivity());
                loginHttp.login();
            } else if (status == 200) {
                JSONObject content = object.getJSONObject("content");
                pagerBean.setCount(content.getInt("count"));
                pagerBean.setMaxpage(content.getInt("maxpage"));
                pagerBean.setCurrentpage(content.getInt("currentpage"));
                JSONArray list = content.getJSONArray("list");
                List<OrderBean> items = new ArrayList<OrderBean>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    OrderBean bean = new OrderBean();
                    bean.resolveByJson(item);
                    items.add(bean);
                }
                pagerBean.setList(items);
                // Rows are appended, and nothing in this class clears mResources.
                mResources.addAll(pagerBean.getList());
                // The redraw goes through message 1, so it runs on mHandler's thread on a later
                // turn of its loop.
                mHandler.sendEmptyMessage(1);
            } else {
                String message = object.getString("message");
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }
}
