/*
 * Shows a paged list of the user's published tasks, with pull-to-refresh, load-more and keyword
 * search. Every load goes through getMessage, which sends the current keyword, page and size. The
 * response returns as message 1 to handler, which builds WodeFabu items and passes them to
 * initAdapter. operateType records which gesture started the request: initAdapter uses it to
 * decide whether to clear the list and which PullToRefreshLayout finish call to make, then resets
 * it. page and maxpage follow the server, and a failed load-more steps page back so that the next
 * attempt requests the same page again.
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

import privitra.hb.com.adapter.BWodeFabuTaskAadpter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.WodeFabu;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

/**
 * 我的发布列表界面
 */

public class BWodeFabuActivity extends AbActivity {

    private ListView listView;
    private PullToRefreshLayout mptrl;
    private LinearLayout llIsShwo;
    private EditText edit_next;
    private ImageView image_searchbtn;
    private List<WodeFabu> mResources;
    private BWodeFabuTaskAadpter adatper;
    private String type = "";
    /**
     * size is fixed at 10 per page and page is 1-based. maxpage stays -1 until a status-200
     * response arrives, and while it is -1, load-more reports NO_MORE.
     */
    private int size = 10, maxpage = -1, page = 1;
    private boolean isSearch = false;
    private String keyword = "";

    /**
     * Must be set before getMessage so that initAdapter can finish the right gesture; it is reset
     * to NO_OPERATE after each response.
     */
    public int operateType = LoadType.NO_OPERATE;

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
        mResources = new ArrayList<>();
        adatper = new BWodeFabuTaskAadpter(mResources, this);
        listView.setAdapter(adatper);
        // The first load runs with NO_OPERATE, so initAdapter appends the items without clearing
        // and calls neither finish method.
        getMessage();
    }


    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: after the server reports currentpage 2 and maxpage 3, one more pull
                // requests page 3. After that, page equals maxpage and further pulls stop at
                // NO_MORE.
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                } else {
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getMessage();
                }
            }
        });
        // Focus decides which of the two overlapping views is brought to the front and arms the
        // search button, which only acts while the text field has focus.
        edit_next.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                // clearFocus fires the focus listener, which resets isSearch. The keyword is kept
                // for later refresh and load-more requests, so the list stays filtered by the last
                // search until a new one is made.
                if (isSearch) {
                    operateType = LoadType.DO_REFERSH;
                    edit_next.clearFocus();
                    keyword = edit_next.getText().toString();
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
                        List<WodeFabu> list = new ArrayList<WodeFabu>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts LoginHttp.login() and finishes the pending gesture
                        // with an empty list. The return skips super.handleMessage.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BWodeFabuActivity.this);
                            loginHttp.login();
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(list);
                            return;
                        } else if (jsonObject.getInt("status") == 200) {
                            llIsShwo.setVisibility(View.GONE);
                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonArray = content.getJSONArray("list");
                            // The server's currentpage overrides the local page, and maxpage
                            // bounds the later load-more requests.
                            page = content.getInt("currentpage");
                            maxpage = content.getInt("maxpage");
                            // Each item is parsed in its own try block, so a malformed item is
                            // skipped and the rest are still listed.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    WodeFabu wodeFabu = new WodeFabu(
                                            temp.getString("task_sn"), temp.getString("goods_title")
                                            , temp.getString("num"), temp.getString("commission"),
                                            temp.getString("addtime"), temp.getString("price"),
                                            temp.getString("goods_image"),
                                            temp.getString("platform_image"),
                                            temp.getString("id")
                                    );
                                    list.add(wodeFabu);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Any status other than 200 or 203 shows the llIsShwo view and undoes
                            // the page increment of a load-more.
                            llIsShwo.setVisibility(View.VISIBLE);
                            if (operateType == LoadType.LOAD_MORE) page--;
                        }
                        initAdapter(list);
                    } catch (JSONException e) {
                        // An unparseable response still finishes the pending gesture by passing an
                        // empty list, so the pull indicator does not stay open.
                        ToastUtil.showShort(BWodeFabuActivity.this, "数据解析错误");
                        if (operateType == LoadType.LOAD_MORE) page--;
                        initAdapter(new ArrayList<WodeFabu>());
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * On DO_REFERSH the list is replaced; otherwise items are appended. For example, a refresh
     * that returns 10 items leaves exactly 10, while a load-more that returns 10 grows the list
     * from 10 to 20.
     */
    private void initAdapter(List<WodeFabu> list) {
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
        operateType = LoadType.NO_OPERATE;
    }

    private void getMessage() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // page and size are sent as strings, together with the stored user id and the current
        // keyword.
        HttpBMethods.getWodeFabu(listener, shareCUserInfo.getId(), keyword, page + "", size + "");
    }
}
