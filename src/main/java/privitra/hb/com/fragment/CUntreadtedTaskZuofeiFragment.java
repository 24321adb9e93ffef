/*
 * Shows a paged, pull-to-refresh list of tasks of one type, filtered by a keyword and fetched
 * through HttpCMethods.getUnreadterTask. onCreateView finds the views, binds an adapter over
 * mResources and sends the first request. Later requests come from the pull listener or
 * disPlayData, which set page and operateType first. Each reply reaches the handler as message 1
 * and is parsed into CUntreaterTask rows. The handler then calls initAdapter, which clears or
 * appends according to operateType, closes the pending pull and resets operateType.
 */
package privitra.hb.com.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CUntreadeterTaskZuofeiAadpter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.CUntreaterTask;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class CUntreadtedTaskZuofeiFragment extends Fragment {

    private ListView listView;
    private PullToRefreshLayout mptrl;
    private CUntreadeterTaskZuofeiAadpter adatper;
    /**
     * Handed to the adapter once in initData; later replies change this same list and call
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<CUntreaterTask> mResources;
    private String type;
    private int size = 10;  // 每页的条数
    /**
     * Stays -1 until the first 200 reply sets it; while it is -1, onLoadMore refuses to page and
     * reports NO_MORE.
     */
    private int maxpage = -1;
    /**
     * 1-based page to request next; refresh paths reset it to 1, and each 200 reply overwrites it
     * with the server's currentpage.
     */
    private int page = 1;   // 从第几页开始
    /**
     * Filter sent with every request; it is empty until disPlayData sets it, and is kept for later
     * refreshes and page loads.
     */
    private String keyword = "";

    /**
     * Tells initAdapter what the reply being handled answers. DO_REFERSH replaces the rows and
     * closes the refresh, LOAD_MORE appends and closes the load-more, and NO_OPERATE (the first
     * load) only appends.
     */
    public int operateType = LoadType.NO_OPERATE;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Starts a new search: the keyword replaces the old one and page returns to 1, and because
     * this is a refresh the reply replaces the current rows.
     */
    public void disPlayData(String id){
        operateType = LoadType.DO_REFERSH;
        keyword = id ;
        page = 1;
        getMessage();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cuntreadted_task, container, false);
        // initView must run first, because initData binds the adapter to listView and initListener
        // attaches to mptrl.
        initView(view);
        initData();
        initListener();
        return view;
    }

    /*
         * 初始化视图
         **/
    private void initView( View view ) {

        listView = (ListView) view.findViewById( R.id.lv_listview );
        mptrl = (PullToRefreshLayout) view.findViewById( R.id.refresh_view );

    }

    protected void initData() {
        mResources = new ArrayList<>();
        adatper = new CUntreadeterTaskZuofeiAadpter( mResources, getActivity() );
        listView.setAdapter( adatper );
        getMessage();
    }

    protected void initListener() {
        mptrl.setOnRefreshListener( new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh( PullToRefreshLayout pullToRefreshLayout ) {
                operateType = LoadType.DO_REFERSH;
                page = 1;
                getMessage();
            }

            @Override
            public void onLoadMore( PullToRefreshLayout pullToRefreshLayout ) {
                // Pages on only once a 200 reply has set maxpage, and only while the page shown is
                // not the last. For example, currentpage 2 with maxpage 3 asks for page 3, and the
                // next pull gets NO_MORE.
                if (maxpage != -1 && page != maxpage) {
                    operateType = LoadType.LOAD_MORE;
                    page++;
                    getMessage();
                } else {
                    mptrl.loadmoreFinish( PullToRefreshLayout.NO_MORE );
                }
            }
        } );


    }
    /*
         * 网络请求初始化适配器
         **/

    private void initAdapter( List<CUntreaterTask> list ) {
        // Every handler path ends here, even a failed reply with an empty list, so a pending pull
        // is always closed, and it is closed with SUCCEED. A refresh whose reply failed still
        // clears first, which leaves the list empty.
        if (operateType == LoadType.DO_REFERSH) {
            mResources.clear();
        }
        mResources.addAll( list );
        adatper.notifyDataSetChanged();
        if (operateType == LoadType.DO_REFERSH) {
            mptrl.refreshFinish( PullToRefreshLayout.SUCCEED );
        }
        if (operateType == LoadType.LOAD_MORE) {
            mptrl.loadmoreFinish( PullToRefreshLayout.SUCCEED );
        }
        // Reset so that a later reply no pull asked for only appends.
        operateType = LoadType.NO_OPERATE;
    }




    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. onNext only posts the raw reply here, and all parsing and view changes
     * happen on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {

            switch (msg.what) {
                case 1:


                    try {
                        List<CUntreaterTask> list = new ArrayList<>();


                        JSONObject jsonObject = null;
                        // msg.obj is the reply body set in getMessage; a body that is not a JSON
                        // object goes straight to the outer catch.
                        jsonObject = new JSONObject( msg.obj.toString() );

                        // Ends like any other failure: the empty list finishes a pending pull and
                        // resets operateType.
                        if (jsonObject.getInt( "status" ) == 203) {
                            LoginHttp loginHttp = new LoginHttp( getActivity() );
                            loginHttp.login();
                            initAdapter( list );
                            return;
                        }

                        if (jsonObject.getInt( "status" ) == 200) {

                            JSONObject content = jsonObject.getJSONObject( "content" );
                            // Taking the server's currentpage keeps onLoadMore counting from the
                            // page actually returned.
                            page = content.getInt( "currentpage" );
                            maxpage = content.getInt( "maxpage" );

                            JSONArray jsonArray = content.getJSONArray( "list" );

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each row has its own catch, so a row missing any key is left out
                                // and the rest of the page is kept.
                                try {
                                    JSONObject temp = jsonArray.getJSONObject( i );

                                    // The gap between expiretime and recievetime is multiplied by
                                    // 1000 for toHH, so it is read as seconds. For example, a gap
                                    // of 3661 becomes 3661000 and shows as "01:01:01".
                                    CUntreaterTask cUntreaterTask = new CUntreaterTask(temp.getString( "id" ),
                                            temp.getString( "platform_image" ), temp.getString( "goods_image" ),
                                            temp.getString( "task_sn" ), temp.getString( "status" ), temp.getString( "goods_title" ),
                                            temp.getString( "money" ), temp.getString( "num" ),
                                            temp.getString( "price" ), toHH( (temp.getLong( "expiretime" ) - temp.getLong( "recievetime" )) * 1000 ), temp.getString( "shop_id" ));
                                    list.add( cUntreaterTask );
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // Any other status shows the server's message; the list stays empty,
                            // so a refresh clears the rows.
                            ToastUtil.showShort( getActivity(), jsonObject.getString( "message" ) );
                        }

                        // 填充数据
                        initAdapter( list );

                    } catch (JSONException e) {
                        // Reached for a bad body or a missing status, content, currentpage,
                        // maxpage or list; the empty list still closes the pending pull.
                        ToastUtil.showShort( getActivity(), "数据解析错误" );
                        initAdapter( new ArrayList<CUntreaterTask>() );
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage( msg );
        }
    };

    /**
     * Formats a span of milliseconds as hours, minutes and seconds, in any time zone and past 24
     * hours. For example, 5400000 gives "01:30:00" and 90000000 gives "25:00:00".
     */
    private String toHH(Long ms) {
        // Integer division drops leftover milliseconds below one second, so 1999 gives "00:00:01".
        return String.format("%02d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60);
    }

    /**
     * Sends one request for the current page, type and keyword. The reply arrives in onNext and is
     * handed to the handler as message 1, the only code the handler acts on.
     */
    private void getMessage(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext( String s ) {
                Message message = handler.obtainMessage( 1 );
                message.obj = s;
                // A zero delay still queues the message, so handling always happens later on the
                // handler's thread and never inside onNext.
                handler.sendMessageDelayed( message, 0 );
            }
        };
        //申明请求的订阅
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo( getActivity() );
        // page is sent as decimal text, so 3 goes as "3"; the page size is the literal "10".
        HttpCMethods.getUnreadterTask( httpOnNextListener, shareCUserInfo.getId(), type, page + "", "10", keyword );

    }

}
