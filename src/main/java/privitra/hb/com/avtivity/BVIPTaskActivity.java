/*
 * Shows a pull-to-refresh, paged list of tasks requested with is_vip "1", filtered by a platform
 * chosen from a menu the server supplies and ordered by one of three fixed sort options. Each
 * request goes out through HttpCMethods with a listener that posts the raw JSON string to handler,
 * which parses it on the handler's thread: message 1 carries the platform list and message 2 a
 * page of tasks. The fields page, maxpage, platform and sort hold the query state that every task
 * request reads. operateType records which gesture is pending, so initAdapter knows whether to
 * replace or append and which animation to end. The platform menu and its adapter are built only
 * after the platform response arrives.
 */
package privitra.hb.com.avtivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.BTaskAdatper;
import privitra.hb.com.adapter.CHallPlatformAdatper;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.CPlatform;
import privitra.hb.com.model.Task;
import privitra.hb.com.util.CHallPlatformMenu;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class BVIPTaskActivity extends AbActivity {
    //列表
    private ListView listView;
    //数据源
    private List<Task> mResources;
    //刷新
    private PullToRefreshLayout mptrl;
    // 所需Adapter
    private BTaskAdatper adatper;
    //分页变量
    private int size = 10;
    /**
     * Stays -1 until the first successful task response, and while it is -1 every load-more
     * attempt is refused with NO_MORE.
     */
    private int maxpage = -1;
    /**
     * Page numbers start at 1. Each 200 response overwrites this with the server's currentpage,
     * and it is stepped back by one when a load-more fails.
     */
    private int page = 1;
    // 筛选器
    private LinearLayout llPlatform, llPaixuform;
    //筛选器气泡
    private LinearLayout llChallPLatformMenu;
    private ListView llChallPLatformMenu2;
    private LinearLayout llChallPaixuMenu;
    private ListView llChallPaixuMenu2;
    /**
     * Stays null until the platform response (message 1) arrives. clickPlatformMenu relies on it,
     * which holds because the platform list view gets no adapter, and so no clickable rows, before
     * then.
     */
    CHallPlatformAdatper cHallPlatformAdatper;
    CHallPlatformAdatper cHallPaixuAdatper;
    /**
     * cHallPlatformMenu is likewise null until initPlatformMenu runs from the platform response,
     * while cPaixuMenu is built at start-up.
     */
    CHallPlatformMenu cHallPlatformMenu, cPaixuMenu;

    //平台排序
    private TextView tvPaixu, tvPingtai;
    //平台数据源
    private List<CPlatform> cPlatforms;
    private List<CPlatform> cPaixu;
    //筛选排序时使用
    private int platform = 0;
    /**
     * Sort key taken from the chosen sort option: "" for the default entry, otherwise "commission"
     * or "addtime".
     */
    private String sort = "";
    /**
     * Never changed, so every request from this screen is sent with is_vip set to 1.
     */
    private String is_vip = "1";

    @Override
    protected void initUI() {

        setAbContentView(R.layout.activity_viptask);
        listView = (ListView) findViewById(R.id.lv_listview);
        mptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        llPlatform = (LinearLayout) findViewById(R.id.ll_chall_platform_menu);
        llChallPLatformMenu = (LinearLayout) findViewById(R.id.ll_chall_platform_menu_1);
        llChallPLatformMenu2 = (ListView) findViewById(R.id.ll_chall_platform_menu_2);
        llPaixuform = (LinearLayout) findViewById(R.id.ll_chall_paixu_menu);
        llChallPaixuMenu = (LinearLayout) findViewById(R.id.ll_chall_paixun_menu_1);
        llChallPaixuMenu2 = (ListView) findViewById(R.id.ll_chall_paixun_menu_2);
        //平台和排序
        tvPaixu = (TextView) findViewById(R.id.tv_chall_paixu_name);
        tvPingtai = (TextView) findViewById(R.id.tv_chall_pingtai_name);
    }

    @Override
    protected void initData() {
        setTitleBar("VIP任务专区");
        setLeftView();
        mResources = new ArrayList<Task>();
        adatper = new BTaskAdatper(mResources, this);
        listView.setAdapter(adatper);
        cPlatforms = new ArrayList<CPlatform>();
        // The sort options are local and can be set up now. The platform menu has to wait for
        // getChallPlatform's response.
        initPaixu();
        initPaixuMenu();
        // The first request uses page 1, platform 0 and the default sort. operateType is still
        // NO_OPERATE, so the result is simply appended to the empty list.
        getChall();

        // 平台数据
        getChallPlatform();

    }

    // 平台
    private void initPlatformMenu() {
        cHallPlatformMenu = new CHallPlatformMenu(llPlatform, llChallPLatformMenu, llChallPLatformMenu2, this);
        cHallPlatformMenu.clickMenu();

    }

    /**
     * 排序
     */
    private void initPaixuMenu() {
        cPaixuMenu = new CHallPlatformMenu(llPaixuform, llChallPaixuMenu, llChallPaixuMenu2, this);
        cPaixuMenu.clickMenu();
    }

    @Override
    protected void initListener() {

        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BVIPTaskActivity.this.finish();

            }
        });
        //任务详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        //平台筛选
        llChallPLatformMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPlatformMenu(position);
            }
        });
        //排序
        llChallPaixuMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPaixuMenu(position);
            }
        });
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Marks the pending gesture so initAdapter replaces the list and ends the refresh
                // animation.
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getChall();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Fetches the next page only once maxpage is known and the last reply was not
                // already the final page. For example, currentpage 2 of maxpage 3 loads page 3;
                // after that page equals maxpage and the next pull ends with NO_MORE.
                if (maxpage != -1 && page != maxpage) {
                    operateType = LoadType.LOAD_MORE;
                    // Incremented before the request. The handler decrements it again if this load
                    // fails.
                    page++;
                    getChall();
                } else {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }
            }
        });
    }

    /**
     * 平台筛选
     */
    private void clickPlatformMenu(int position) {
        // Single selection: every entry is unchecked before the tapped one is checked.
        for (int i = 0; i < cPlatforms.size(); i++) {
            cPlatforms.get(i).setChoose(false);
        }
        cPlatforms.get(position).setChoose(true);
        cHallPlatformAdatper.notifyDataSetChanged();
        cHallPlatformMenu.closeMenu();
        tvPingtai.setText(cPlatforms.get(position).getName());
        // The list is cleared here instead of setting DO_REFERSH, so operateType is left as it is
        // and initAdapter only appends the new first page.
        mResources.clear();
        page = 1;
        // Integer.valueOf throws NumberFormatException if a server id is not numeric. The first
        // entry's "0" parses to 0.
        platform = Integer.valueOf(cPlatforms.get(position).getId());
        getChall();
    }

    private void clickPaixuMenu(int position) {
        for (int i = 0; i < cPaixu.size(); i++) {
            cPaixu.get(i).setChoose(false);
        }
        cPaixu.get(position).setChoose(true);
        cHallPaixuAdatper.notifyDataSetChanged();
        cPaixuMenu.closeMenu();
        tvPaixu.setText(cPaixu.get(position).getName());
        mResources.clear();
        page = 1;
        // The option's id becomes the sort key directly, "" for the default entry.
        sort = cPaixu.get(position).getId();
        getChall();


    }

    // 查询数据
    public int operateType = LoadType.NO_OPERATE;

    /** 处理任务列表数据
     */
    private void initAdapter(List<Task> list) {
        // A refresh replaces the list. Any other state appends, which is how load-more and filter
        // changes add their pages.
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
        // Reset so that a later response with no gesture pending neither clears the list nor
        // finishes an animation.
        operateType = LoadType.NO_OPERATE;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity. The network listeners only post here, which keeps JSON parsing and view updates on
     * that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Status 203 starts LoginHttp.login() and adds no platforms, so the
                        // platform menu stays unbuilt.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BVIPTaskActivity.this);
                            loginHttp.login();
                        } else {
                            if (jsonObject.getInt("status") == 200) {
                                //平台
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                // A locally made entry with id "0", selected by default, goes
                                // ahead of the server's platforms. The list is appended to, not
                                // replaced.
                                CPlatform cPlatform = new CPlatform("0", "全部", "", true);
                                cPlatforms.add(cPlatform);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CPlatform cPlatform1;
                                    final JSONObject temp = jsonArray.getJSONObject(i);
                                    if (i == 0) {
                                        cPlatform1 = new CPlatform(temp.getString("id"), temp.getString("name"), temp.getString("image"), false);
                                    } else {
                                        cPlatform1 = new CPlatform(temp.getString("id"), temp.getString("name"), temp.getString("image"), false);
                                    }

                                    cPlatforms.add(cPlatform1);
                                }
                                // The adapter and the platform menu are created only after the
                                // entries exist, which is what makes clickPlatformMenu's use of
                                // both fields possible.
                                initPlatformAdapter();
                                initPlatformMenu();

                            } else {
                                // Any other status shows the server's message and leaves the
                                // platform menu unbuilt.
                                ToastUtil.showShort(BVIPTaskActivity.this, jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error here can leave cPlatforms partly filled with no adapter or
                        // menu attached.
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        List<Task> chall = new ArrayList<Task>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(BVIPTaskActivity.this);
                            loginHttp.login();
                            // A 203 during load-more gives back the page it took. The empty list
                            // only ends the pending animation.
                            if (operateType == LoadType.LOAD_MORE) page--;
                            initAdapter(chall);
                        } else {
                            if (jsonObject.getInt("status") == 200) {
                                JSONObject content = jsonObject.getJSONObject("content");
                                JSONArray jsonArray = content.getJSONArray("list");
                                // The server's currentpage and maxpage replace the local values,
                                // which the later load-more checks read.
                                page = content.getInt("currentpage");
                                maxpage = content.getInt("maxpage");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    final JSONObject temp = jsonArray.getJSONObject(j);
                                    Task task;
                                    // need_comment 2 picks the first label and any other value
                                    // picks the second. Both branches copy the other fields as
                                    // they come and pass false for the boolean.
                                    if (temp.getInt("need_comment") == 2) {
                                        task = new Task(temp.getString("id"),
                                                temp.getString("platform_image"),
                                                temp.getString("addtime"),
                                                "需要",
                                                temp.getString("spot_money"),
                                                temp.getString("commission"),
                                                temp.getString("task_sn"),
                                                temp.getInt("num"),
                                                temp.getString("type_name"),
                                                temp.getString("goods_type_name"),
                                                false,
                                                temp.getString("vip_commission"));
                                    } else {
                                        task = new Task(temp.getString("id"),
                                                temp.getString("platform_image"),
                                                temp.getString("addtime"),
                                                "不需要",
                                                temp.getString("spot_money"),
                                                temp.getString("commission"),
                                                temp.getString("task_sn"),
                                                temp.getInt("num"),
                                                temp.getString("type_name"),
                                                temp.getString("goods_type_name"),
                                                false,
                                                temp.getString("vip_commission"));
                                    }
                                    chall.add(task);
                                }
                            } else {
                                ToastUtil.showShort(BVIPTaskActivity.this, jsonObject.getString("message"));
                                // A failed load-more returns its page, so the next pull retries
                                // the same one.
                                if (operateType == LoadType.LOAD_MORE) page--;
                            }

                            // Also called on a non-200 status with an empty list, so a pending
                            // refresh or load-more animation still finishes; a failed load-more
                            // gives its page back.
                            initAdapter(chall);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSON error, even in a single item, drops the whole page. The partly
                        // built list is discarded and an empty one ends the animation.
                        if (operateType == LoadType.LOAD_MORE) page--;
                        initAdapter(new ArrayList<Task>());
                    }
                    break;

            }

            super.handleMessage(msg);
        }
    };


    //查询平台
    public void getChallPlatform() {
        HttpOnNextListener onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Message 1 routes the reply to the platform branch. sendMessageDelayed with 0
                // queues it without delay.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpCMethods.getPlatform(onNextListener);
    }

    //查询任务列表
    private void getChall() {
        HttpOnNextListener onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // Message 2 routes the reply to the task-list branch.
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        // Each request reads the current page, platform and sort, so callers set those fields
        // first. platform goes as its decimal string.
        HttpCMethods.getChallList(onNextListener, page, size, platform + "", sort, is_vip);
    }

    // 平台适配器
    private void initPlatformAdapter() {
        // Built over cPlatforms once the platform response has filled it.
        cHallPlatformAdatper = new CHallPlatformAdatper(cPlatforms, this);
        llChallPLatformMenu2.setAdapter(cHallPlatformAdatper);

    }

    /**
     * Three fixed sort options whose ids become the sort parameter. The first, with id "", starts
     * selected to match sort's initial value.
     */
    private void initPaixu() {
        cPaixu = new ArrayList<CPlatform>();
        CPlatform cPlatform = new CPlatform("", "默认排序", "", true);
        cPaixu.add(cPlatform);
        CPlatform cPlatform1 = new CPlatform("commission", "佣金排序", "", false);
        cPaixu.add(cPlatform1);
        CPlatform cPlatform2 = new CPlatform("addtime", "时间排序", "", false);
        cPaixu.add(cPlatform2);
        cHallPaixuAdatper = new CHallPlatformAdatper(cPaixu, this);
        llChallPaixuMenu2.setAdapter(cHallPaixuAdatper);

    }


}
