/*
 * Parses a paged order reply into a list, on top of AbFragment with the frag_distribute2 layout.
 * initView finds the list view, and initData binds a DistributeCenterAdapter to mResources.
 * resolveByJson appends the orders from a 200 reply to that same list and sends message 1, so
 * mHandler redraws the list. A 203 reply starts a login, and any other status shows the reply's
 * message.
 */
package privitra.hb.com.fragment.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import privitra.hb.com.adapter.DistributeCenterAdapter;
import privitra.hb.com.entity.agent.OrderBean;
import privitra.hb.com.entity.agent.PagerBean;
import privitra.hb.com.fragment.AbFragment;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.LoginHttp;

public class DistributeCompleteFragm2 extends AbFragment {
    private ListView lv_dist_center_items;
    private DistributeCenterAdapter adapter;
    private List<OrderBean> mResources;
    private int disType = 0;
    private int currentPage = 1;

    /**
     * Bound to the looper of the thread that builds the fragment. Message 1 tells the adapter to
     * redraw.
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
    public void initView(View contentView) {
        lv_dist_center_items = (ListView) findViewById(R.id.lv_dist_center_items);
    }

    @Override
    public void initData() {
        // resolveByJson needs this list to exist, so it must not run before initData.
        mResources = new ArrayList<>();
        adapter = new DistributeCenterAdapter(getActivity(), mResources);
        // The adapter reads mResources directly, so appending to it and then notifying is enough.
        lv_dist_center_items.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        getDataFromSever();
    }

    @Override
    public void initListener() {

    }

    @Override
    public int bindView() {
        return R.layout.frag_distribute2;
    }

    public void getDataFromSever() {
    }

    public void resolveByJson(String json) {
        // Only carries the parsed items. Its counts are not kept after the call.
        PagerBean<OrderBean> pagerBean = new PagerBean<OrderBean>();
        try {
            // Any exception below, such as a missing key or a reply that is not JSON, is swallowed
            // and leaves the list unchanged.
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
                // New orders are appended after those already shown.
                mResources.addAll(pagerBean.getList());
                mHandler.sendEmptyMessage(1);
            } else {
                String message = object.getString("message");
                Toast.makeText(getAbActivity(), message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }
}
