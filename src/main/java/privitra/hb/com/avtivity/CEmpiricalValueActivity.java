/*
 * Shows the user's experience-point log as a paged, pull-to-refresh list, with the total exp and
 * level above it. initData builds the adapter over mResources and fetches the first page, and each
 * pull gesture sets operateType and page before calling getMessage. getMessage requests the log
 * through HttpCMethods.getExpLog and posts the raw JSON string to handler as message 1. The
 * handler parses it, updates the labels and page bounds, and passes the rows to initAdapter, which
 * merges them into the list and ends the matching pull animation. On any failure a load-more rolls
 * page back, so the next pull asks for the same page again.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CEmpiricalValueAdapter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.EmpiricalValue;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class CEmpiricalValueActivity extends AbActivity {

    private ListView listView;
    private PullToRefreshLayout mptrl;
    private List<EmpiricalValue> mResources;
    private CEmpiricalValueAdapter adatper;

    private int size = 10;    // 每页记录数，默认10条
    /**
     * Stays -1 until a status-200 response arrives, and onLoadMore treats -1 as having no more
     * pages, so load-more does nothing before the first success.
     */
    private int maxpage = -1;
    /**
     * One-based page number, sent as a string; a successful response overwrites it with the
     * server's currentpage.
     */
    private int page = 1;

    private TextView tvExp;
    private TextView tvLevel;

    /**
     * Records which gesture started the pending request, so initAdapter knows whether to clear the
     * list and which animation to finish. The first load in initData leaves it at NO_OPERATE, so
     * its rows are only appended.
     */
    public int operateType = LoadType.NO_OPERATE;


    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_cempirical_value);
        listView = (ListView) findViewById(R.id.lv_listview);
        mptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        tvExp = (TextView)findViewById(R.id.tv_exp);
        tvLevel = (TextView)findViewById(R.id.tv_level);
    }

    @Override
    protected void initData() {
        // 初始化基本数据
        mResources = new ArrayList<>();
        // The adapter holds this same list instance, and initAdapter changes it in place, so
        // mResources must never be reassigned.
        adatper = new CEmpiricalValueAdapter(mResources,this);
        listView.setAdapter(adatper);
        // 获取数据
        getMessage();
    }

    @Override
    protected void initListener() {
        // listview列表触发刷新操作
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                // A refresh always restarts from the first page; the old rows are cleared only
                // when the reply arrives, in initAdapter.
                page = 1;
                getMessage();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // For example, with maxpage 3 and page 3 the footer reports NO_MORE and no request
                // is sent.
                if(maxpage==-1 || page==maxpage){
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }else{
                    // 加载更多操作
                    operateType = LoadType.LOAD_MORE;
                    // The page is advanced before the request; every failure branch in handler
                    // decrements it again.
                    page++;
                    getMessage();
                }
            }
        });
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
     * and can touch the views, whichever thread the HTTP listener calls from.
     */
    final Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        List<EmpiricalValue> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // On status 203 a re-login starts and nothing is shown. initAdapter is
                        // still called with an empty list so the pull animation finishes and
                        // operateType is reset.
                        if(jsonObject.getInt("status") == 203){
                            LoginHttp loginHttp = new LoginHttp(CEmpiricalValueActivity.this);
                            loginHttp.login();
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(list);
                            return;
                        }
                        if(jsonObject.getInt("status") == 200){
                            JSONObject temp = jsonObject.getJSONObject("content");
                            // Taking currentpage and maxpage from the server keeps the onLoadMore
                            // bound check in step with the server.
                            page=temp.getInt("currentpage");
                            maxpage = temp.getInt("maxpage");
                            tvExp.setText(temp.getString("exp"));
                            tvLevel.setText("当前等级"+"LV "+temp.getString("level"));
                            JSONArray jsonArray = temp.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each row keeps type and addtime as given, with the exp value
                                // shown after the prefix 经验值.
                                EmpiricalValue empiricalValue = new EmpiricalValue(
                                        jsonObject1.getString("type"),
                                        jsonObject1.getString("addtime"),
                                        "经验值"+" "+jsonObject1.getString("exp"));
                                list.add(empiricalValue);
                            }
                            initAdapter(list);
                        }else{
                            ToastUtil.showShort(CEmpiricalValueActivity.this,jsonObject.getString("message"));
                            // Any other status shows the server's message and is handled like 203:
                            // page rolled back, empty list passed on.
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(list);
                        }
                    }catch (JSONException e){
                        ToastUtil.showShort(CEmpiricalValueActivity.this,"数据解析错误");
                        if (operateType == LoadType.LOAD_MORE) page--;
                        initAdapter(new ArrayList<EmpiricalValue>());
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 通过适配器装载控件
     */
    private void initAdapter(List<EmpiricalValue> list){
        // Because a refresh clears before adding, a refresh whose reply fails or can't be parsed
        // leaves the list empty.
        if (operateType == LoadType.DO_REFERSH)
            mResources.clear();

        mResources.addAll(list);
        adatper.notifyDataSetChanged();

        if (operateType == LoadType.DO_REFERSH)
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (operateType == LoadType.LOAD_MORE)
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);

        // Reset after each reply, so a later reply with no gesture pending only appends.
        operateType = LoadType.NO_OPERATE;
    }

    /**
     * 连网获取数据
     */
    private void getMessage() {

        HttpOnNextListener<String> listener = new HttpOnNextListener<String >() {
            @Override
            public void onNext(String s) {
                // what = 1 selects the parsing branch in handler; sending with a delay of 0 just
                // queues it on the main looper.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };

        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // Sends the stored user id with the current page and size as strings; the reply comes back
        // through listener.onNext.
        HttpCMethods.getExpLog(listener,shareCUserInfo.getId(),page+"",size+"");
    }
}
