/*
 * Shows a paged, pull-to-refresh list of Yongjin entries, each built from a money value and an
 * addtime, for the current user and the type given by setType. onCreateView finds the views, binds
 * YongjinAdapter over mResources and requests page 1. The pull listener sets operateType and page
 * before each later request. getMessage posts each reply string to the handler, which builds the
 * rows and passes them to initAdapter to replace or extend the list and close the pending pull. No
 * keyword is sent, unlike the task lists.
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

import privitra.hb.com.adapter.YongjinAdapter;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpCMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Yongjin;
import privitra.hb.com.share.ShareCUserInfo;
import privitra.hb.com.util.LoadType;
import privitra.hb.com.view.pull.PullToRefreshLayout;

public class CYongJinMingxiFragment extends Fragment {

    private ListView listView;
    private PullToRefreshLayout mptrl;
    private YongjinAdapter adatper;
    private List<Yongjin> mResources;
    private String type;
    private int size = 10;  // 每页的条数
    /**
     * -1 until a 200 reply sets it, and onLoadMore answers NO_MORE while it stays -1.
     */
    private int maxpage = -1;
    /**
     * Page to request next, starting at 1; it is overwritten by each 200 reply's currentpage.
     */
    private int page = 1;   // 从第几页开始
    /**
     * Read by initAdapter to choose between replacing rows (DO_REFERSH), appending and closing the
     * load-more (LOAD_MORE), or only appending (NO_OPERATE, the first load).
     */
    public int operateType = LoadType.NO_OPERATE;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cyong_jin_mingxi, container, false);
        // initView runs first so that listView and mptrl exist before initData and initListener
        // use them.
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

    private void initData() {
        mResources = new ArrayList<>();
        adatper = new YongjinAdapter(mResources, getActivity());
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
                // Only advances when maxpage is known and not yet reached. For example, page 4
                // with maxpage 4 gets NO_MORE, and no request is sent.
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

    private void initAdapter( List<Yongjin> list) {
        // Every handler path ends here, so the pending pull is always closed with SUCCEED. A
        // failed refresh still clears the rows.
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
        // Back to NO_OPERATE so that a reply no pull asked for only appends.
        operateType = LoadType.NO_OPERATE;
    }




    /**
     * The no-argument constructor ties this handler to the looper of the thread that creates the
     * fragment; onNext only posts the reply here.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {

            switch (msg.what) {
                case 1:


                    try {
                        List<Yongjin> list = new ArrayList<>();


                        JSONObject jsonObject = null;
                        // The body is expected to be a JSON object; anything else goes to the
                        // outer catch.
                        jsonObject = new JSONObject( msg.obj.toString() );

                        // Ends like any other failure: the empty list finishes a pending pull and
                        // resets operateType.
                        if (jsonObject.getInt( "status" ) == 203) {
                            LoginHttp loginHttp  = new LoginHttp( getActivity() );
                            loginHttp.login();
                            initAdapter( list );
                            return;
                        }

                        if (jsonObject.getInt( "status" ) == 200) {

                            JSONObject content = jsonObject.getJSONObject( "content" );
                            JSONArray jsonArray = content.getJSONArray( "list" );
                            // The server's currentpage and maxpage drive the next onLoadMore
                            // decision.
                            page = content.getInt( "currentpage" );
                            maxpage = content.getInt( "maxpage" );

                            // There is no per-row catch here, so one row missing money or addtime
                            // drops the whole page. The outer catch then shows a toast and passes
                            // an empty list on.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject( i );
                                Yongjin yongjin = new Yongjin( item.getString( "money" ), item.getString("addtime"));
                                list.add( yongjin );
                            }

                        } else {
                            // For any status other than 200 or 203, the server's message is shown
                            // and an empty list follows, so a refresh clears the rows.
                            ToastUtil.showShort( getActivity(), jsonObject.getString( "message" ) );
                        }

                        // 填充数据
                        initAdapter( list );

                    } catch (JSONException e) {
                        // Also covers a missing status, content, currentpage, maxpage or list; the
                        // empty list still closes the pending pull.
                        ToastUtil.showShort( getActivity(), "数据解析错误" );
                        initAdapter( new ArrayList<Yongjin>() );
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage( msg );
        }
    };


    /**
     * Builds one request for the current page; the listener hands the reply body to the handler as
     * message 1.
     */
    private void getMessage(){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext( String s ) {
                Message message = handler.obtainMessage( 1 );
                message.obj = s;
                // A zero delay still queues the message, so the reply is handled after onNext
                // returns.
                handler.sendMessageDelayed( message, 0 );
            }
        };
        //申明请求的订阅
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo( getActivity() );
        // The arguments go in the order user id, page, type, then the size "10", which differs
        // from getUnreadterTask, where type comes before page.
        HttpCMethods.getYongJinmingxi( httpOnNextListener, shareCUserInfo.getId(),  page + "", type, "10");
    }

}
