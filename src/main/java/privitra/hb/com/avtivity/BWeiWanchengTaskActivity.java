/*
 * Shows a pull-to-refresh, paged list of the signed-in user's tasks, requested through
 * HttpBMethods with the user id from ShareCUserInfo, type "3" and an optional keyword. getMessage
 * sends the current page, size and keyword, and its listener posts the raw JSON string to handler.
 * The handler parses it on its own thread and passes the items to initAdapter. page, maxpage and
 * keyword are shared query state, and operateType records the pending gesture so initAdapter knows
 * whether to replace or append and which animation to finish. A search replaces the list with page
 * 1 for the typed keyword, and later refreshes and load-mores keep using that keyword.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.BWeiwanchengTaskAadpter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.CUntreaterTask;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class BWeiWanchengTaskActivity extends AbActivity {
    private EditText edit_next;
    private ImageView image_searchbtn;
    private ListView listView;
    private List<CUntreaterTask> mResources;
    private PullToRefreshLayout mptrl;
    private BWeiwanchengTaskAadpter adatper;
    /**
     * Shown when a response has a non-200 status and hidden on status 200. A 203 leaves it as it
     * was.
     */
    private LinearLayout llIsShwo;
    /**
     * Sent unchanged with every request.
     */
    private String type = "3";
    //分页变量
    private int size = 10;
    /**
     * Stays -1 until the first 200 response, and load-more is refused while it is -1.
     */
    private int maxpage = -1;
    private int page = 1;
    //搜索
    private boolean isSearch = false;
    /**
     * Kept between requests, so refresh and load-more keep filtering by the last searched text. It
     * is "" until the first search.
     */
    private String keyword = "";

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_bweiwancheng_task);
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
        adatper = new BWeiwanchengTaskAadpter(mResources, this);
        listView.setAdapter(adatper);
        getMessage();
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWeiWanchengTaskActivity.this.finish();
            }
        });
        //listview加载更多
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // For example, currentpage 1 of maxpage 2 fetches page 2. After that page equals
                // maxpage and further pulls end with NO_MORE.
                if (maxpage != -1 && page != maxpage) {
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getMessage();
                } else {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }
            }
        });
        edit_next.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus decides which of the two views is brought to the front and whether a tap
                // on the button searches.
                if (!hasFocus) {
                    edit_next.bringToFront();
                    isSearch = false;
                } else {
                    image_searchbtn.bringToFront();
                    isSearch = true;
                }
            }
        });
        image_searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearch) {
                    operateType = LoadType.DO_REFERSH;
                    // Clearing focus fires the focus listener, which sets isSearch back to false.
                    // A second tap then does nothing until the box is focused again.
                    edit_next.clearFocus();
                    // The text is read once here, so later edits don't affect requests until the
                    // next search.
                    keyword = edit_next.getText().toString();
                    page = 1;
                    getMessage();
                }
            }
        });
    }


    // 查询数据
    public int operateType = LoadType.NO_OPERATE;

    private void initAdapter(List<CUntreaterTask> list) {

        // A refresh or search replaces the list, while load-more appends.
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
        // Reset so that a later response with no gesture pending only appends and finishes no
        // animation.
        operateType = LoadType.NO_OPERATE;
    }

    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    try {
                        List<CUntreaterTask> cUntreaterTasks = new ArrayList<CUntreaterTask>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BWeiWanchengTaskActivity.this);
                            loginHttp.login();
                            // After starting LoginHttp.login(), a 203 returns a load-more's page
                            // and ends any animation with an empty list.
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(cUntreaterTasks);
                        } else {
                            if (jsonObject.getInt("status") == 200) {
                                llIsShwo.setVisibility(View.GONE);
                                JSONObject content = jsonObject.getJSONObject("content");
                                JSONArray jsonArray = content.getJSONArray("list");
                                // The server's currentpage and maxpage replace the local paging
                                // values that load-more reads.
                                page = content.getInt("currentpage");
                                maxpage = content.getInt("maxpage");
                                //获取list数据
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    final JSONObject temp;
                                    // This per-item catch skips an item with a missing or mistyped
                                    // field and keeps the rest of the page.
                                    try {
                                        temp = jsonArray.getJSONObject(k);
                                        CUntreaterTask cUntreaterTask = new CUntreaterTask(temp.getString("id"),
                                                temp.getString("platform_image"),
                                                temp.getString("goods_image"),
                                                temp.getString("task_sn"),
                                                temp.getString("status_text"),
                                                temp.getString("goods_title"),
                                                temp.getString("money"),
                                                temp.getString("num"),
                                                temp.getString("commission"),
                                                temp.getString("order_sn"),
                                                temp.getString("brush_id"));
                                        cUntreaterTasks.add(cUntreaterTask);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                llIsShwo.setVisibility(View.VISIBLE);
                                if (operateType == LoadType.LOAD_MORE) page--;
                            }
                            // Also called with an empty list on a non-200 status, so a running
                            // animation still finishes; a failed load-more gives its page back.
                            initAdapter(cUntreaterTasks);
                        }
                    } catch (JSONException e) {
                        // Errors outside the per-item loop, such as a missing "content" or
                        // "currentpage", show a toast and end the gesture as a non-200 status does.
                        ToastUtil.showShort(BWeiWanchengTaskActivity.this, "数据解析错误");
                        if (operateType == LoadType.LOAD_MORE) page--;
                        initAdapter(new ArrayList<CUntreaterTask>());
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化任务
     */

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
        // page and size are sent as strings, and the user id is read from ShareCUserInfo on every
        // request.
        HttpBMethods.getDaishenheTask(onNextListener, shareCUserInfo.getId(), type, page + "", size + "", keyword);
    }
}
