/*
 * Shows a paged, pull-to-refresh list of VIP tasks that can be narrowed by platform and reordered
 * by a sort option. Each request goes through HttpCMethods with a listener that posts the raw
 * response string to `handler`. The handler parses the JSON on its own thread: message 1 builds
 * the platform menu, and message 2 turns a page of tasks into Task objects. The fields page,
 * maxpage, platform, sort and operateType carry state between the menus, the refresh callbacks and
 * the handler. initAdapter uses operateType to decide whether to replace or append rows and which
 * pull indicator to finish. In both handler cases, status 203 starts a login through LoginHttp,
 * 200 is success, and any other status shows the server's message.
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

public class AVIPTaskActivity extends AbActivity {
    /**
     * Set by onRefresh or onLoadMore before a request. initAdapter reads it once the reply arrives
     * and then resets it to NO_OPERATE, so a filter change, which never sets it, only appends to a
     * list it has already cleared.
     */
    public int operateType = LoadType.NO_OPERATE;
    private ListView listView;
    private List<Task> mResources;
    private TaskAdatper adatper;
    private PullToRefreshLayout mptrl;
    private LinearLayout llPlatform;
    private LinearLayout llChallPLatformMenu;
    private ListView llChallPLatformMenu2;

    private LinearLayout llPaixuform;
    private LinearLayout llChallPaixuMenu;
    private ListView llChallPaixuMenu2;
    private TextView tvPaixu;
    private TextView tvPingtai;
    private List<CPlatform> cPlatforms;
    /**
     * Page numbers are 1-based. After every successful task reply, `page` is overwritten with the
     * server's currentpage.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Stays -1 until the first successful task reply stores the server's maxpage; onLoadMore
     * refuses to page while it is -1.
     */
    private int maxpage = -1;
    CHallPlatformAdatper cHallPlatformAdatper;
    CHallPlatformMenu cHallPlatformMenu;
    CHallPlatformMenu cPaixuMenu;
    CHallPlatformAdatper cHallPaixuAdatper;
    /**
     * Sent as text with every task request. The initial 0 matches the id "0" of the default entry
     * that handler case 1 puts first in the platform menu.
     */
    private int platform = 0;
    /**
     * The empty string matches the id of the first, preselected entry in initPaixu; the other
     * options send "commission" or "addtime".
     */
    private String sort ="";
    /**
     * Fixed at "1" and passed as the last argument of every getChallList call.
     */
    private String is_vip ="1";
    private List<CPlatform> cPaixu;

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
        cPlatforms = new ArrayList<>();
        // The adapter is built over mResources itself, so clearing or adding to that list followed
        // by notifyDataSetChanged is how the rows change.
        adatper = new TaskAdatper(mResources, this,false);
        listView.setAdapter(adatper);
        // The sort menu is built from local data here. The platform menu is only built when the
        // platform reply reaches handler case 1, so cHallPlatformAdatper and cHallPlatformMenu
        // stay null until then.
        initPaixu();
        initPaixuMenu();
        getChall();
        getChallPlatform();
    }

    private void initPlatformMenu() {
        cHallPlatformMenu = new CHallPlatformMenu(this.llPlatform, llChallPLatformMenu, llChallPLatformMenu2, this);
        cHallPlatformMenu.clickMenu();
    }

    private void initPaixuMenu() {
        cPaixuMenu = new CHallPlatformMenu(this.llPaixuform, this.llChallPaixuMenu, llChallPaixuMenu2, this);
        cPaixuMenu.clickMenu();
    }

    @Override
    protected void initListener() {
        setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVIPTaskActivity.this.finish();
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

        mptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Restarting at page 1 with DO_REFERSH makes initAdapter clear the old rows before
                // it adds the new page.
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getChall();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // No page info yet, or already on the last page
                if (maxpage == -1 || page == maxpage) {
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                    return;
                }
                // The page is advanced before the request, and the server's currentpage then
                // confirms it. With maxpage 3 and page 2, page 3 is requested; the next pull finds
                // page == maxpage and stops.
                operateType = LoadType.LOAD_MORE;
                page++;
                getChall();
            }
        });

    }

    /**
     * 点击平台筛选菜单
     */
    private void clickPlatformMenu(int position) {
        // Single choice: every entry is unmarked, then only the tapped one is marked, so the
        // adapter shows one selection.
        for (int i = 0; i < cPlatforms.size(); i++) {
            cPlatforms.get(i).setChoose(false);
        }
        cPlatforms.get(position).setChoose(true);
        cHallPlatformAdatper.notifyDataSetChanged();
        cHallPlatformMenu.closeMenu();
        tvPingtai.setText(cPlatforms.get(position).getName());
        // The rows are cleared here because operateType is left at NO_OPERATE, and in that state
        // initAdapter only appends the reply.
        mResources.clear();
        adatper.notifyDataSetChanged();
        page = 1;
        // The id must be numeric text, because Integer.valueOf parses it; the default entry gives
        // 0.
        platform =  Integer.valueOf(cPlatforms.get(position).getId());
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
            // Becomes the sort parameter of getChall: "" for the first option, otherwise the
            // option's id.
            sort = cPaixu.get(position).getId();
        getChall();
    }

    /**
     * Worked cases: for DO_REFERSH, the old rows are cleared, the new page is added and the
     * refresh indicator finishes. For LOAD_MORE, the page is appended and the load-more indicator
     * finishes. For NO_OPERATE (a filter change), the page is appended to the list the click
     * handler already emptied. Every path ends in NO_OPERATE.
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
        operateType = LoadType.NO_OPERATE;
    }

    // 1: platform list response, 2: task list response
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // On 203 the method returns before the menu is built, so the platform list
                        // stays empty and its menu unbuilt.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(AVIPTaskActivity.this);
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            // This entry is added ahead of the server's platforms with id "0" and
                            // is marked chosen. Every server entry is added unselected, whatever
                            // its index.
                            CPlatform cPlatform = new CPlatform("0","全部","",true);
                            cPlatforms.add(cPlatform);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                if (i==0){
                                    cPlatform = new CPlatform(temp.getString("id"), temp.getString("name"),temp.getString("image"),false);
                                }else {
                                    cPlatform = new CPlatform(temp.getString("id"), temp.getString("name"),temp.getString("image"),false);
                                }

                                cPlatforms.add(cPlatform);
                            }
                            // The adapter is attached to the menu list before the menu wrapper is
                            // created over it.
                            initPlatformAdapter();
                                initPlatformMenu();
                           
                        } else {
                            ToastUtil.showShort(AVIPTaskActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        List<Task> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // An empty list is still passed to initAdapter so that any pending refresh
                        // or load-more indicator finishes and operateType resets.
                        if (jsonObject.getInt("status") == 203) {
                            LoginHttp loginHttp = new LoginHttp(AVIPTaskActivity.this);
                            loginHttp.login();
                            initAdapter(list);
                            return;
                        }
                        if (jsonObject.getInt("status") == 200) {
                            JSONObject jsonContent = jsonObject.getJSONObject("content");
                            // Paging state is taken from the reply, not from the local counter, so
                            // the next onLoadMore check uses the server's numbers.
                            page = jsonContent.getInt("currentpage");
                            maxpage = jsonContent.getInt("maxpage");
                            JSONArray jsonArray = jsonContent.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                Task task = null;
                                // A need_comment value of 2 selects one label string; any other
                                // value selects the other. All other Task fields are read the same
                                // way.
                                if (temp.getInt("need_comment")==2){
                                    task = new Task(temp.getString("id"), temp.getString("platform_image"),
                                            temp.getString("addtime"), "需要", temp.getString("spot_money"),temp.getString("commission"), temp.getString("task_sn"), temp.getInt("num"),temp.getString("type_name"),temp.getString("goods_type_name"),false,temp.getString("vip_commission"));
                                }else {
                                    task = new Task(temp.getString("id"), temp.getString("platform_image"),
                                            temp.getString("addtime"), "不需要", temp.getString("spot_money"),temp.getString("commission"), temp.getString("task_sn"), temp.getInt("num"),temp.getString("type_name"),temp.getString("goods_type_name"),false,temp.getString("vip_commission"));
                                }
                                list.add(task);
                            }
                        } else {
                            ToastUtil.showShort(AVIPTaskActivity.this, jsonObject.getString("message"));
                        }
                        // This runs for every non-203 reply, including a failure status, which
                        // then contributes zero rows but still finishes the indicator.
                        initAdapter(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error an empty page is applied. During a refresh, that clears
                        // the list, because DO_REFERSH clears before adding.
                        initAdapter(new ArrayList<Task>());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void getChallPlatform() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                // The body is handed to `handler` as message 1, and a delay of 0 only queues it,
                // so parsing and view changes run on the handler's thread.
                Message message = handler.obtainMessage(1);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);
            }
        };
        HttpCMethods.getPlatform(listener);

    }

    private void getChall() {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                handler.sendMessageDelayed(message, 0);

            }
        };
        // The platform id is sent as a string, together with the current page, the size of 10, the
        // sort and the VIP flag.
        HttpCMethods.getChallList(listener, page, size, "" + platform, sort,is_vip);
    }

    private void initPlatformAdapter() {
        // The adapter shares cPlatforms, so the choose flags set in clickPlatformMenu show up
        // after notifyDataSetChanged.
        cHallPlatformAdatper = new CHallPlatformAdatper(cPlatforms, this);
        llChallPLatformMenu2.setAdapter(cHallPlatformAdatper);
    }

    /**
     * Builds three fixed sort options whose ids become `sort`. The first is preselected to match
     * the initial empty sort, and its adapter shares cPaixu for clickPaixuMenu.
     */
    private void initPaixu(){

        cPaixu = new ArrayList<>();
        CPlatform cPlatform0 = new CPlatform("","默认排序","",true);
        cPaixu.add(cPlatform0);
        CPlatform cPlatform = new CPlatform("commission","佣金排序","",false);
        cPaixu.add(cPlatform);
        CPlatform cPlatform1 = new CPlatform("addtime","时间排序","",false);
        cPaixu.add(cPlatform1);
        cHallPaixuAdatper = new CHallPlatformAdatper(cPaixu,this);
        llChallPaixuMenu2.setAdapter(cHallPaixuAdatper);
    }

}
