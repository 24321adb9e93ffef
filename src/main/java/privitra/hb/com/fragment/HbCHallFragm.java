/*
 * Task hall screen that shows a paged task list filtered by platform and ordered by a sort key,
 * with two drop-down menus for choosing those. initData binds the task adapter, builds the fixed
 * sort menu, and then requests the first task page and the platform list together. handler takes
 * both responses: what 1 builds the platform entries and only then the platform menu and its
 * adapter, and what 2 fills the task list through initAdapter. page, maxpage, platform, sort and
 * operateType are shared by the listeners and handler, and getChall reads them when it builds each
 * request. mHandler closes the menus on messages routed through demandWindow.
 */
package privitra.hb.com.fragment;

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

public class HbCHallFragm extends AbFragment {
    private List<CPlatform> cPlatforms;
    private List<CPlatform> cPaixu;
    CHallPlatformMenu cHallPlatformMenu;
    CHallPlatformMenu cPaixuMenu;
    CHallPlatformAdatper cHallPlatformAdatper;
    CHallPlatformAdatper cHallPaixuAdatper;
    private PullToRefreshLayout mptrl;
    private List<Task> mResources;
    private ListView listView;
    private TaskAdatper adatper;
    /**
     * Page size sent with every task request.
     */
    private int size=10;
    /**
     * -1 means no task response has reported a page count yet; load-more treats it as "no more
     * pages".
     */
    private int maxpage =-1;
    private int page=1;
    private LinearLayout llPlatform;
    private LinearLayout llChallPLatformMenu;
    private ListView llChallPLatformMenu2;

    private LinearLayout llPaixuform;
    private LinearLayout llChallPaixuMenu;
    private ListView llChallPaixuMenu2;

    private TextView tvPaixu;
    private TextView tvPingtai;
    //选择平台要传的参数
    private int platform = 0;

    //排序方式
    private String sort = "commission" ;

    //是否为vip
    private String is_vip = "0";

    /**
     * Records the pending pull gesture so initAdapter clears on refresh and calls the matching
     * finish method; it is reset to NO_OPERATE after each response.
     */
    public int operateType = LoadType.NO_OPERATE;

    @Override
    public void initView(View v) {
        setTitleBar("任务大厅");
        listView=(ListView)v.findViewById(R.id.lv_listview);
        mptrl=(PullToRefreshLayout)v.findViewById(R.id.refresh_view);
        llPlatform=(LinearLayout)v.findViewById(R.id.ll_chall_platform_menu);
        llChallPLatformMenu=(LinearLayout)v.findViewById(R.id.ll_chall_platform_menu_1);
        llChallPLatformMenu2=(ListView)v.findViewById(R.id.ll_chall_platform_menu_2);

        llPaixuform=(LinearLayout)v.findViewById(R.id.ll_chall_paixu_menu);
        llChallPaixuMenu=(LinearLayout)v.findViewById(R.id.ll_chall_paixun_menu_1);
        llChallPaixuMenu2=(ListView)v.findViewById(R.id.ll_chall_paixun_menu_2);

        tvPaixu=(TextView)v.findViewById(R.id.tv_chall_paixu_name);
        tvPingtai=(TextView)v.findViewById(R.id.tv_chall_pingtai_name);
    }

    @Override
    public void initData() {
        mResources=new ArrayList<>();
        adatper=new TaskAdatper(mResources,getActivity());
        // The adapter must be bound before getChall, because its response appends to mResources.
        listView.setAdapter(adatper);
        //平台
        cPlatforms=new ArrayList<>();

        //排序
        initPaixu();
        //排序菜单
        initPaixuMenu();

        // Both requests are in flight at once, and their responses reach handler independently
        // under what 2 and what 1.
        getChall();

        getChallPlatform();

    }

    /**
     * Runs only after a successful platform response, so cHallPlatformMenu stays null until then.
     */
    private void initPlatformMenu() {
        cHallPlatformMenu=new CHallPlatformMenu(llPlatform,llChallPLatformMenu,llChallPLatformMenu2,getActivity());
        cHallPlatformMenu.clickMenu();
        //菜单动画 收缩
        cHallPlatformMenu.demandWindow(mHandler,2);

    }

    private void initPaixuMenu() {
        cPaixuMenu=new CHallPlatformMenu(llPaixuform,llChallPaixuMenu,llChallPaixuMenu2,getActivity());
        cPaixuMenu.clickMenu();
        //菜单动画 收缩
        cPaixuMenu.demandWindow(mHandler,1);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        llChallPLatformMenu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPlatformMenu (position);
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
                operateType=LoadType.DO_REFERSH;
                page=1;
                getChall();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // No request is sent when no page count is known or page already equals maxpage;
                // for example, page 4 of maxpage 4 ends with NO_MORE.
                if(maxpage==-1||page==maxpage){
                    mptrl.loadmoreFinish(PullToRefreshLayout.NO_MORE);
                }else{
                    operateType=LoadType.LOAD_MORE;
                    // page is advanced before the request; a successful response replaces it with
                    // the server's currentpage.
                    page++;
                    getChall();
                }
            }
        });
    }
    /**
     * Single selection: every entry is cleared, then the tapped one is marked. Tasks are emptied
     * right away, with the list told so, and the page 1 response is appended to the empty list.
     */
    private  void clickPlatformMenu(int position){
        //点击后 更新选中状态 关闭菜单
        for (int i = 0; i < cPlatforms.size(); i++) {
            cPlatforms.get(i).setChoose(false);
        }
        cPlatforms.get(position).setChoose(true);
        cHallPlatformAdatper.notifyDataSetChanged();
        cHallPlatformMenu.closeMenu();
        tvPingtai.setText(cPlatforms.get(position).getName());
        mResources.clear();
        adatper.notifyDataSetChanged();
        // Platform ids are parsed as integers, and a non-numeric id throws NumberFormatException
        // here.
        platform = Integer.valueOf(cPlatforms.get(position).getId());
        page=1;
        getChall();
    }
    /**
     * Works like clickPlatformMenu but stores the entry id in sort. The first two entries both
     * have id "commission", so either one requests the same ordering.
     */
    private  void clickPaixuMenu(int position) {
        //点击后 更新选中状态 关闭菜单
        for (int i = 0; i < cPaixu.size(); i++) {

            cPaixu.get(i).setChoose(false);
        }
        cPaixu.get(position).setChoose(true);
        cHallPaixuAdatper.notifyDataSetChanged();
        cPaixuMenu.closeMenu();
        tvPaixu.setText(cPaixu.get(position).getName());
        mResources.clear();
        adatper.notifyDataSetChanged();
        sort = cPaixu.get(position).getId();
        page=1;
        getChall();
    }

    /**
     * A refresh replaces the list and any other state appends to it; only a pending refresh or
     * load-more gets a finish call.
     */
    private void initAdapter(List<Task> list){
        if(operateType==LoadType.DO_REFERSH){
            mResources.clear();
        }
        mResources.addAll(list);
        adatper.notifyDataSetChanged();
        if(operateType==LoadType.DO_REFERSH){
            mptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if(operateType==LoadType.LOAD_MORE){
            mptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        operateType=LoadType.NO_OPERATE;
    }
    @Override
    public int bindView() {
        return R.layout.frag_chall;
    }
    /**
     * The response is posted to handler with what 1, which builds the platform menu.
     */
    public void getChallPlatform(){
        HttpOnNextListener<String> httpOnNextListener =new HttpOnNextListener<String>(){

            @Override
            public void onNext(String s) {
                Message message=handler.obtainMessage(1);
                message.obj=s;
                handler.sendMessageDelayed(message,0);
            }
        };
         HttpCMethods.getPlatform(httpOnNextListener);
    }

    /**
     * The response is posted to handler with what 2, and the request is built from the current
     * page, size, platform, sort and is_vip.
     */
    private  void getChall(){
        HttpOnNextListener<String> httpOnNextListener=new HttpOnNextListener<String>(){
            @Override
            public void onNext(String s) {
                Message message=handler.obtainMessage(2);
                message.obj=s;
                handler.sendMessageDelayed(message,0);
            }
        };
        HttpCMethods.getChallList(httpOnNextListener,page,size,platform+"",sort,is_vip);
    }

    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what =msg.what;
            // cHallPlatformMenu is null until the platform list has arrived; then there is no
            // platform menu to close.
            if (what==1 && cHallPlatformMenu != null){
                    cHallPlatformMenu.closeMenu();
            }
            if (what==2){
                cPaixuMenu.closeMenu();
            }
        }
    };

    final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        JSONObject jsonObject=new JSONObject(msg.obj.toString());
                        // On 203 this re-logs in and returns, so the platform menu is never built
                        // and cHallPlatformMenu stays null.
                        if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp=new LoginHttp(getActivity());
                            loginHttp.login();
                            return;
                        }
                        if (jsonObject.getInt("status")==200){
                            JSONArray jsonArray=jsonObject.getJSONArray("content");
                            // A selected "全部" entry with id "0" is placed first, matching the
                            // default platform value of 0.
                            CPlatform cPlatform=new CPlatform("0","全部","",true);
                            cPlatforms.add(cPlatform);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp=jsonArray.getJSONObject(i);
                                CPlatform cPlatform1;
                                if(i==0){
                                    cPlatform1=new CPlatform(temp.getString("id"),temp.getString("name"),temp.getString("image"),false);
                                }else {
                                    cPlatform1=new CPlatform(temp.getString("id"),temp.getString("name"),temp.getString("image"),false);
                                }
                                // Entries are appended to cPlatforms without clearing it first.
                                cPlatforms.add(cPlatform1);
                            }
                            // The adapter is created before the menu, so the list has content when
                            // the menu is built.
                            initPlatformAdapter();
                            initPlatformMenu();
                        }else{
                            ToastUtil.showShort(getActivity(),jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged, and the platform menu is not created.
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    try {
                        List<Task> list=new ArrayList<>();
                        JSONObject jsonObject=new JSONObject(msg.obj.toString());
                        // On status 203 this re-logs in and ends like any other failure: the empty
                        // list finishes a pending pull and resets operateType.
                        if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp=new LoginHttp(getActivity());
                            loginHttp.login();
                            initAdapter(list);
                            return;
                        }
                        if(jsonObject.getInt("status")==200){
                            JSONObject content=jsonObject.getJSONObject("content");
                            // The server's paging replaces the local page and maxpage and bounds
                            // later load-more requests.
                            page=content.getInt("currentpage");
                            maxpage=content.getInt("maxpage");
                            JSONArray jsonArray=content.getJSONArray("list");

                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject temp=jsonArray.getJSONObject(i);
                                Task task;
                                // need_comment equal to 2 labels the task "需要", and any other
                                // value labels it "不需要".
                                if(temp.getInt("need_comment")==2){
                                    task=new Task(temp.getString("id"),temp.getString("platform_image"),temp.getString("addtime"),"需要",temp.getString("price"),temp.getString("commission"),temp.getString("task_sn"),temp.getInt("num"),temp.getString("type_name"),temp.getString("goods_type_name"),false,temp.getString("vip_commission"));
                                }else{
                                    task=new Task(temp.getString("id"),temp.getString("platform_image"),temp.getString("addtime"),"不需要",temp.getString("price"),temp.getString("commission"),temp.getString("task_sn"),temp.getInt("num"),temp.getString("type_name"),temp.getString("goods_type_name"),false,temp.getString("vip_commission"));
                                }
                                list.add(task);
                            }

                        }else{
                            // Any status other than 200 or 203 shows the server message and falls
                            // through with an empty list.
                            ToastUtil.showShort(getActivity(),jsonObject.getString("message"));
                        }
                        initAdapter(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Even on a parse failure an empty list goes through initAdapter, so a
                        // pending pull still finishes and operateType is reset.
                        initAdapter(new ArrayList<Task>());
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called only from the platform response, after cPlatforms has been filled.
     */
    private void initPlatformAdapter(){
        cHallPlatformAdatper=new CHallPlatformAdatper(cPlatforms,getActivity());
        llChallPLatformMenu2.setAdapter(cHallPlatformAdatper);
    }

    /**
     * 初始化排序list
     */
    private void initPaixu() {
        cPaixu=new ArrayList<>();
        // Only the first entry is pre-selected, matching the initial sort value.
        CPlatform cPlatform=new CPlatform("commission","默认排序","",true);
        cPaixu.add(cPlatform);
        CPlatform cPlatform1=new CPlatform("commission","佣金排序","",false);
        cPaixu.add(cPlatform1);
        CPlatform cPlatform2=new CPlatform("addtime","时间排序","",false);
        cPaixu.add(cPlatform2);


        // The sort adapter is bound here, before the listeners are attached to llChallPaixuMenu2.
        cHallPaixuAdatper=new CHallPlatformAdatper(cPaixu,getActivity());
        llChallPaixuMenu2.setAdapter(cHallPaixuAdatper);

    }

}
