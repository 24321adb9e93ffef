/*
 * Lists the user's tasks with status type "6" in pages of ten, with pull-to-refresh, load-more and
 * a keyword search. Refresh, search and load-more each set operateType and page, then getMessage
 * requests that page. The reply reaches handler as message 1, which builds CUntreaterTask items
 * and passes them to initAdapter. initAdapter replaces or extends mResources according to
 * operateType, ends the matching pull animation and resets operateType. page and maxpage are
 * overwritten from each successful reply, so load-more follows the server's counts.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CUntreadeterTaskAadpter;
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
 * 已完成
 */
public class CCompleteTaskActivity extends AbActivity {


    private List<CUntreaterTask> mResources;
    private CUntreadeterTaskAadpter adatper;
    private ListView listView;
    private PullToRefreshLayout mptrl;
    private LinearLayout llIsShwo;
    /**
     * Status filter sent with every request; fixed at "6" here.
     */
    private String type = "6";
    private int size = 10;
    /**
     * -1 means no page count is known yet; load-more refuses to run until a reply sets it.
     */
    private int maxpage = -1;
    private int page = 1;

    private EditText edit_next;
    private ImageView image_searchbtn;
    /**
     * Mirrors whether the search field last had focus; the search button acts only while this is
     * true.
     */
    private boolean isSearch = false;
    /**
     * Kept between requests, so a refresh or load-more after a search still sends the same
     * keyword.
     */
    private String keyword = "";

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_ccomplete_task);

        listView = (ListView) findViewById(R.id.lv_listview);
        mptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        llIsShwo = (LinearLayout) findViewById(R.id.ll_cuntreated_sishow);

        edit_next = (EditText) findViewById(R.id.edit_next);
        image_searchbtn = (ImageView) findViewById(R.id.image_searchbtn);
    }

    @Override
    protected void initData() {
        setLeftView();
        mResources = new ArrayList<CUntreaterTask>();
        adatper = new CUntreadeterTaskAadpter(mResources, this);
        listView.setAdapter(adatper);
        // The first load runs with operateType NO_OPERATE, so initAdapter appends the items
        // without finishing any pull state.
        getMessage();
    }

    @Override
    protected void initListener() {
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                page = 1;
                //getdata
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: a reply with currentpage 2 and maxpage 3 allows one more load, for page
                // 3; after that page equals maxpage and load-more reports NO_MORE.
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                } else {
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getMessage();
                }
            }
        });

        //设置输入框焦点的时候图片的变化
        edit_next.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus puts the field on top and disarms search; gaining focus raises the
                // button and arms it.
                if (!hasFocus) {
                    edit_next.bringToFront();
                    isSearch = false;
                } else {
                    image_searchbtn.bringToFront();
                    isSearch = true;
                }
            }
        });

        //搜索按钮点击事件
        image_searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSearch) {
                    operateType = LoadType.DO_REFERSH;
                    // Clearing focus fires the focus listener, which sets isSearch back to false
                    // until the field is focused again.
                    edit_next.clearFocus();
                    keyword = edit_next.getText().toString();
                    // A new keyword restarts from page 1, and DO_REFERSH makes initAdapter replace
                    // the list rather than extend it.
                    page = 1;
                    getMessage();
                }
            }
        });
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Stays empty for status 203 or any other non-200 status, so a refresh in
                        // those cases clears the shown list.
                        List<CUntreaterTask> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(CCompleteTaskActivity.this);
                            loginHttp.login();
                        } else if (jsonObject.getInt("status") == 200) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonArray = content.getJSONArray("list");
                            // The server's page numbers replace the local ones, keeping load-more
                            // in step with what was actually returned.
                            page = content.getInt("currentpage");
                            maxpage = content.getInt("maxpage");
                            // QQ values are collected in a separate first pass. An entry without
                            // "shop" gets an empty QQ.
                            List<String> qq = new ArrayList<>();
                            int i = 0;
                            for (i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i).optJSONObject("shop");
                                // A shop object without "qq" throws here, outside the per-entry
                                // try, so the whole reply falls to the outer catch.
                                qq.add(jsonObject1 == null ? "" : jsonObject1.getString("qq"));
                            }
                            // qq is indexed by array position i, so a later entry that fails and
                            // is skipped does not shift the QQ values of the others.
                            for (i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    CUntreaterTask cUntreaterTask = new CUntreaterTask(
                                            temp.getString("id"),
                                            temp.getString("platform_image"),
                                            temp.getString("goods_image"),
                                            temp.getString("task_sn"),
                                            temp.getString("status"),
                                            temp.getString("goods_title"),
                                            temp.getString("spot_money"),
                                            temp.getString("num"),
                                            temp.getString("price"),
                                            temp.getString("addtime"),
                                            temp.getString("shop_id"),
                                            qq.get(i),
                                            temp.getString("commission"));
                                    list.add(cUntreaterTask);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Reveals the empty-state layout for any status other than 200 or 203.
                            llIsShwo.setVisibility(View.VISIBLE);
                        }
                        initAdapter(list);
                    } catch (JSONException e) {
                        ToastUtil.showShort(CCompleteTaskActivity.this, "数据解析错误");
                        // initAdapter is still called so that a pending refresh or load-more
                        // animation is finished.
                        initAdapter(new ArrayList<CUntreaterTask>());
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Example: on load-more with ten items shown and ten new ones, the list grows to twenty; on
     * refresh it is cleared first and ends with only the new ten.
     */
    private void initAdapter(List<CUntreaterTask> listAll) {
        if (operateType == LoadType.DO_REFERSH) {
            mResources.clear();
        }
        mResources.addAll(listAll);
        adatper.notifyDataSetChanged();

        if (operateType == LoadType.DO_REFERSH) {
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if (operateType == LoadType.LOAD_MORE) {
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

        // Reset so that a later reply no gesture asked for does not clear the list or finish an
        // animation.
        operateType = LoadType.NO_OPERATE;
    }

    /**
     * SimpleDateFormat.format takes the Long as epoch milliseconds and renders the time of day in
     * the device's default time zone.
     */
    private String toHH(Long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(ms);
    }

    /**
     * Declared after handler but read only when a message is handled, by which time it has been
     * initialized.
     */
    public int operateType = LoadType.NO_OPERATE;

    private void getMessage() {

        HttpOnNextListener onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // page and size are sent as strings, together with type and the current keyword.
        HttpCMethods.getUnreadterTask(onNextListener, shareCUserInfo.getId(), type, page + "", size + "", keyword);
    }
}
