/*
 * Shows the VIP task list with paging, a platform filter and a sort filter. initData builds the
 * list adapter and the fixed sort menu, then requests the first page and the platform list. Both
 * network replies are posted to handler, which parses the JSON under what 1 (platforms) or 2
 * (tasks). The fields page, maxpage and operateType are shared by the pull-to-refresh listener,
 * getChall and initAdapter: a caller sets operateType and page before getChall, and initAdapter
 * reads operateType to decide whether to clear and which pull animation to finish. Choosing a
 * filter entry resets page to 1, clears the list and refetches.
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

import privitra.hb.com.adapter.CHallPlatformAdatper;
import privitra.hb.com.adapter.TaskAdatper;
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

/**
 * (Vip专区)
 */

public class VIPTaskActivity extends AbActivity {
    private ListView listView;
    private TaskAdatper adatper;
    private List<Task> mResources;
    private PullToRefreshLayout mptrl;
    private LinearLayout llPlatform, llChallPLatformMenu;
    private ListView llChallPLatformMenu2;
    private LinearLayout llPaixuform, llChallPaixuMenu;
    private ListView llChallPaixuMenu2;
    private TextView tvPaixu, tvPingtai;
    /**
     * Page size sent with every list request.
     */
    private int size = 10;
    /**
     * Stays -1 until the first list reply arrives, and onLoadMore refuses to page while it is -1.
     */
    private int maxpage = -1;
    /**
     * 1-based page number, overwritten by the server's currentpage in handler case 2.
     */
    private int page = 1;

    /**
     * Starts at 0 to match the id "0" of the entry prepended to the platform list, so the first
     * request covers all platforms.
     */
    private int platform = 0;
    /**
     * Starts empty to match the id of the sort entry that initPaixu marks as chosen.
     */
    private String sort = "";
    /**
     * Sent as-is with every list request made by getChall.
     */
    private String is_vip = "1";


    private List<CPlatform> cPlatforms;
    private List<CPlatform> cPaixu;


    /**
     * Stays null until the platform list arrives, because it is built in handler case 1.
     */
    CHallPlatformMenu cHallPlatformMenu;
    CHallPlatformAdatper cHallPlatformAdatper;

    CHallPlatformMenu cPaixuMenu;
    CHallPlatformAdatper cHallPaixuAdatper;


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
        tvPaixu = (TextView) findViewById(R.id.tv_chall_paixu_name);
        tvPingtai = (TextView) findViewById(R.id.tv_chall_pingtai_name);

    }

    @Override
    protected void initData() {
        setTitleBar("VIP任务专区");
        setLeftView();

        mResources = new ArrayList<>();
        // The adapter is given mResources itself, so the list is changed in place and then
        // notifyDataSetChanged is called.
        adatper = new TaskAdatper(mResources, this);
        listView.setAdapter(adatper);

        cPlatforms = new ArrayList<>();
        // The sort entries are fixed, so the sort menu is built now, while the platform menu waits
        // for the platform reply.
        initPaixu();
        initPaixuMenu();
        getChall();
        getChallPlatform();
    }

    private void initPlatformMenu() {
        cHallPlatformMenu = new CHallPlatformMenu(llPlatform, llChallPLatformMenu, llChallPLatformMenu2, this);
        cHallPlatformMenu.clickMenu();
        // Each menu is registered with the what value that closes the other menu: this one with 2,
        // which mHandler answers by closing the sort menu, and the sort menu with 1, which closes
        // this one.
        cHallPlatformMenu.demandWindow(mHandler, 2);
    }

    private void initPaixuMenu() {
        cPaixuMenu = new CHallPlatformMenu(llPaixuform, llChallPaixuMenu, llChallPaixuMenu2, this);
        cPaixuMenu.clickMenu();
        cPaixuMenu.demandWindow(mHandler, 1);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The platform menu exists only once the platform list has arrived.
            if (msg.what == 1 && cHallPlatformMenu != null) {
                cHallPlatformMenu.closeMenu();
            }
            if (msg.what == 2) {
                // No null check is needed, because cPaixuMenu is built in initData before the
                // platform menu can exist.
                cPaixuMenu.closeMenu();
            }

        }
    };


    @Override
    protected void initListener() {
        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // DO_REFERSH makes initAdapter replace the list instead of appending to it.
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getChall();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: after a reply with currentpage 3 and maxpage 3, page equals maxpage, so
                // the pull ends with NO_MORE and no request is sent.
                if (maxpage != -1 && page != maxpage) {
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getChall();
                } else {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }

            }
        });
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        llChallPLatformMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPlatformMenu(position);

            }
        });
        llChallPaixuMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPaixuMenu(position);
            }
        });
    }


    /**
     * Keeps exactly one platform chosen, updates the label and refetches page 1 into an emptied
     * list. operateType is left as it is, normally NO_OPERATE, so initAdapter appends to the
     * cleared list and finishes no pull animation.
     */
    private void clickPlatformMenu(int position) {
        for (int i = 0; i < cPlatforms.size(); i++) {
            cPlatforms.get(i).setChoose(false);
        }
        cPlatforms.get(position).setChoose(true);
        cHallPlatformAdatper.notifyDataSetChanged();
        cHallPlatformMenu.closeMenu();
        tvPingtai.setText(cPlatforms.get(position).getName());
        mResources.clear();
        adatper.notifyDataSetChanged();
        page = 1;
        // Platform ids must parse as int, or Integer.valueOf throws; the prepended entry gives 0.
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
        adatper.notifyDataSetChanged();
        page = 1;
        // The sort id (an empty string, "commission" or "addtime") is sent unchanged as the sort
        // parameter.
        sort = cPaixu.get(position).getId();
        getChall();
    }

    /**
     * Merges a page of tasks into the shown list: a refresh clears it first, while load-more and
     * filter fetches append. It then ends whichever pull animation operateType names.
     */
    private void initAdapter(List<Task> list) {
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

        // The reset means that a later fetch started by a filter, which sets no type, is treated
        // as a plain append.
        operateType = LoadType.NO_OPERATE;
    }

    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // msg.obj carries the raw response string passed to onNext in
                        // getChallPlatform.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // On 203 a login is started and the platform list stays empty, so the
                        // platform menu is never built.
                        if (jsonObject.getInt("status") == 203) {
                            new LoginHttp(VIPTaskActivity.this).login();
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            CPlatform cPlatform;
                            // The prepended entry with id "0" is the one chosen at first, matching
                            // platform's initial value.
                            cPlatform = new CPlatform("0", "全部", "", true);

                            cPlatforms.add(cPlatform);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                if (i == 0) {
                                    cPlatform = new CPlatform(temp.getString("id"), temp.getString("name"), temp.getString("image"), false);
                                } else {
                                    cPlatform = new CPlatform(temp.getString("id"), temp.getString("name"), temp.getString("image"), false);
                                }

                                cPlatforms.add(cPlatform);
                            }
                            // The adapter and menu are built only after the list is complete, so
                            // the menu never shows a partial list.
                            initPlatformAdapter();
                            initPlatformMenu();
                        } else {
                            ToastUtil.showShort(VIPTaskActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        List<Task> tasks = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Even on 203 initAdapter runs with an empty list, so a pending refresh or
                        // load-more animation ends and operateType is reset.
                        if (jsonObject.getInt("status") == 203) {
                            new LoginHttp(VIPTaskActivity.this).login();
                            initAdapter(tasks);
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("content");
                            JSONArray jsonArray = jsonObject1.getJSONArray("list");
                            // The server's page numbers replace the local page, which onLoadMore
                            // compares with maxpage.
                            page = jsonObject1.getInt("currentpage");
                            maxpage = jsonObject1.getInt("maxpage");

                            Task task;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                // A need_comment of 2 picks the first label; any other value picks
                                // the second. All other fields are read the same way.
                                if (temp.getInt("need_comment") == 2) {
                                    task = new Task(temp.getString("id"), temp.getString("platform_image"), temp.getString("addtime"), "需要", temp.getString("spot_money"), temp.getString("commission"),
                                            temp.getString("task_sn"), temp.getInt("num"), temp.getString("type_name"), temp.getString("goods_type_name"), false, temp.getString("vip_commission"));
                                } else {
                                    task = new Task(temp.getString("id"), temp.getString("platform_image"), temp.getString("addtime"), "不需要", temp.getString("spot_money"), temp.getString("commission"),
                                            temp.getString("task_sn"), temp.getInt("num"), temp.getString("type_name"), temp.getString("goods_type_name"), false, temp.getString("vip_commission"));
                                }

                                tasks.add(task);
                            }
                        } else {
                            ToastUtil.showShort(VIPTaskActivity.this, jsonObject.getString("message"));
                        }

                        // A non-200 reply still reaches here with an empty list, which finishes
                        // the pull animation.
                        initAdapter(tasks);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed or incomplete reply also ends the pull with an empty list,
                        // so the layout does not stay in its loading state.
                        initAdapter(new ArrayList<Task>());
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Set by the pull listener before getChall and read and reset by initAdapter when the reply is
     * handled.
     */
    public int operateType = LoadType.NO_OPERATE;

    public void getChallPlatform() {
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message msg = handler.obtainMessage(1);
                msg.obj = s;
                // A delay of 0 queues the reply on handler, so parsing and view changes run on the
                // thread handler was created on.
                handler.sendMessageDelayed(msg, 0);
            }
        };
        HttpCMethods.getPlatform(httpOnNextListener);
    }

    private void getChall() {
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message msg = handler.obtainMessage(2);
                msg.obj = s;
                handler.sendMessageDelayed(msg, 0);
            }
        };

        // The current page, platform and sort fields are read when the request is made, so callers
        // must update them first.
        HttpCMethods.getChallList(httpOnNextListener, page, size, "" + platform, sort, is_vip);
    }

    private void initPlatformAdapter() {
        cHallPlatformAdatper = new CHallPlatformAdatper(cPlatforms, this);
        llChallPLatformMenu2.setAdapter(cHallPlatformAdatper);
    }

    private void initPaixu() {
        cPaixu = new ArrayList<>();
        CPlatform cPlatform;
        // Each id is the sort key sent to the server. The first entry is chosen, matching the
        // initial empty sort.
        cPlatform = new CPlatform("", "默认排序", "", true);
        cPaixu.add(cPlatform);
        cPlatform = new CPlatform("commission", "佣金排序", "", false);
        cPaixu.add(cPlatform);
        cPlatform = new CPlatform("addtime", "时间排序", "", false);
        cPaixu.add(cPlatform);

        cHallPaixuAdatper = new CHallPlatformAdatper(cPaixu, this);
        llChallPaixuMenu2.setAdapter(cHallPaixuAdatper);
    }

}
