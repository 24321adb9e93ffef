/*
 * Shows a paged, searchable list of tasks fetched with the fixed type "6". Each load runs the same
 * way: a gesture or the initial load sets operateType and page, then getMessage sends the request.
 * The response string goes through the handler, which parses it, updates page and maxpage, and
 * builds CUntreaterTask rows. initAdapter then merges those rows into mResources, ends the pull
 * gesture and resets operateType. operateType is the shared state between the code that starts a
 * request and the code that finishes it.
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

import privitra.hb.com.adapter.BYiwanchengTaskAadpter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.CUntreaterTask;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class BYiWanchengTaskActivity extends AbActivity {

    private ListView listView;
    private BYiwanchengTaskAadpter adatper;
    /**
     * Sent unchanged as the type argument on every request.
     */
    private String type = "6";
    /**
     * Page size sent with each request, as the string "10".
     */
    private int size = 10;
    /**
     * Stays -1 until a successful response reports the page count, so load-more is refused before
     * the first good response.
     */
    private int maxpage = -1;
    /**
     * Page requested next; refresh and search reset it to 1, and a 200 response replaces it with
     * the server's currentpage.
     */
    private int page = 1;
    /**
     * True only while the search box has focus; a tap on the search button is ignored otherwise.
     */
    private boolean isSearch = false;
    /**
     * Starts empty and is only set by a search, so later refreshes and load-mores keep filtering
     * by the last searched text.
     */
    private String keyword = "";

    private EditText edit_next;
    private ImageView image_searchbtn;
    private PullToRefreshLayout mptrl;
    /**
     * Set by the gesture handlers before a request and read by initAdapter to decide whether to
     * clear the rows and which gesture to finish.
     */
    public int operateType = LoadType.NO_OPERATE;
    /**
     * This same list instance is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<CUntreaterTask> mResources;
    private LinearLayout llIsShwo;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.activity_bweiwancheng_task);
        listView =(ListView)findViewById(R.id.lv_listview);
        mptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        llIsShwo = (LinearLayout) findViewById(R.id.ll_cuntreated_sishow);
        edit_next = (EditText)findViewById(R.id.edit_next);
        image_searchbtn = (ImageView)findViewById(R.id.image_searchbtn);


    }

    @Override
    protected void initData() {
        setLeftView();
        mResources = new ArrayList<>();
        adatper =  new BYiwanchengTaskAadpter(mResources,  this);
        listView.setAdapter(adatper);
        // The first load runs with NO_OPERATE, so initAdapter appends rows without clearing and
        // finishes no gesture.
        getMessage();
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BYiWanchengTaskActivity.this.finish();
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
                // loadmoreFinish(NO_MORE) ends the gesture without a request when the page count is
                // unknown or the last page is already shown.
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                } else {
                    operateType = LoadType.LOAD_MORE;

                    // The page is advanced before the request. The response then overwrites it
                    // with the server's currentpage, or a failed one gives it back.
                    page++;
                    getMessage();
                }
            }
        });

        // Swaps which of the two overlapping views is drawn on top, and makes the search button
        // active only while the box is focused.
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
                if (isSearch) {
                    operateType = LoadType.DO_REFERSH;
                    // Clearing focus fires the focus listener, which sets isSearch back to false;
                    // the text itself is kept and read on the next line.
                    edit_next.clearFocus();
                    keyword = edit_next.getText().toString();
                    page =1;
                    getMessage();
                }
            }
        });
    }




    //向adapter填充数据
    private void initAdapter(List<CUntreaterTask> list){
        // Example: 10 rows shown and a load-more brings 10 more, giving 20; a refresh that brings
        // 10 clears first and leaves 10.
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

        // Reset so that a later response with no gesture pending, such as the initial load, only
        // appends.
        operateType = LoadType.NO_OPERATE;

    }

    //l 转时分秒

    private String toHH(Long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(ms);
    }



    //请求网络
    private void getMessage(){
        HttpOnNextListener<String> listener=new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // The response is queued as message 1 with no delay. Parsing and view updates then
                // run on the handler's thread instead of the thread onNext is called on.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(this);
        // page and size are turned into strings by concatenation; keyword is empty unless a search
        // has run.
        HttpBMethods.getDaishenheTask(listener,shareCUserInfo.getId(),type,page+"",size+"",keyword);
    }



    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which
     * for an Activity is the main thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    List<CUntreaterTask> list;
                    try {
                        list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts a new login and ends the gesture with no rows.
                        if (jsonObject.getInt("status")==203){
                            new LoginHttp(BYiWanchengTaskActivity.this).login();
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(list);
                            return;
                        }
                        if (jsonObject.getInt("status")==200){
                            llIsShwo.setVisibility(View.GONE);
                            JSONObject content = jsonObject.getJSONObject("content");
                            JSONArray jsonArray = content.getJSONArray("list");
                            // Example: page went from 2 to 3 before the request; the server
                            // answers currentpage 3 and maxpage 5; later load-mores ask for 4 and
                            // then 5, after which page equals maxpage and load-more stops.
                            page = content.getInt("currentpage");
                            maxpage = content.getInt("maxpage");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A row missing any of its fields is skipped, and the other rows
                                // are still added.
                                try {
                                    JSONObject temp = jsonArray.getJSONObject(i);
                                    CUntreaterTask cUntreaterTask = new CUntreaterTask(temp.getString("id"), temp.getString("platform_image"), temp.getString("goods_image"), temp.getString("task_sn"),
                                            temp.getString("status_text"), temp.getString("goods_title"),
                                            temp.getString("money"), temp.getString("num"), temp.getString("commission"),
                                            temp.getString("order_sn"), temp.getString("brush_id"));
                                    list.add(cUntreaterTask);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // On any other status the empty-state layout is shown. initAdapter
                            // still runs with an empty list, so a refresh clears the old rows, and
                            // a failed load-more gives its page back.
                            llIsShwo.setVisibility(View.VISIBLE);
                            if (operateType == LoadType.LOAD_MORE) page--;
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(BYiWanchengTaskActivity.this,"数据解析错误");
                        if (operateType == LoadType.LOAD_MORE) page--;
                        initAdapter(new ArrayList<CUntreaterTask>());
                        break;
                    }
                    initAdapter(list);
                    break;
            }
            // The 203 path returns early and never reaches this call.
            super.handleMessage(msg);
        }
    };
}
