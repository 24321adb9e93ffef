/*
 * Shows one page of commission entries for the current merchant user in a ListView. onCreateView
 * finds the list view, creates the backing list and sends a single request for page 1 with the
 * type set through setType and a page size of "10". The network callback passes the raw response
 * string to the handler as message 1. The handler parses it, logs in again on status 203, appends
 * the money/addtime rows on 200 and shows the server message otherwise, then binds a new adapter
 * over the list.
 */
package privitra.hb.com.fragment.bussiness;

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
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Yongjin;
import privitra.hb.com.share.ShareCUserInfo;

/**
 * 商家增值服务佣金明细
 */

public class BYongJinMingxiFragment extends Fragment {
    private ListView listView;
    private List<Yongjin> list;
    private YongjinAdapter yongjinAdapter;
    private String type;
    /**
     * Call this before the view is created, because getMessage reads type only when it sends the
     * request.
     */
    public void setType(String type){
        this.type = type;

    }



    /**
     * Nothing here changes page, so page 1 is the only page ever requested.
     */
    private int page=1;
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_cyong_jin_mingxi, container, false);


        initView(view);

        initData();



        return view;
    }
    private void initView(View view){
        listView=(ListView)view.findViewById(R.id.lv_listview);

    }
    private void initData(){
        list=new ArrayList<>();

        getMessage();





    }
    /**
     * A Handler built without a Looper argument uses the looper of the thread that creates it, so
     * parsing and adapter setup run there rather than on the network callback's thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject=new JSONObject(msg.obj.toString());
                        if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp=new LoginHttp(getActivity());
                            loginHttp.login();
                            // This break leaves the switch, so on a 203 response initAdapter is
                            // skipped and the list stays unbound.
                            break;
                        }else if(jsonObject.getInt("status")==200){
                            JSONObject content=jsonObject.getJSONObject("content");
                            JSONArray array=content.getJSONArray("list");
                            for(int i=0;i<array.length();i++){
                                JSONObject item=array.getJSONObject(i);
                                Yongjin yongjin=new Yongjin(item.getString("money"),
                                        item.getString("addtime"));
                                // Rows are appended to the same list, so a second response would
                                // add to the earlier rows.
                                list.add(yongjin);
                            }




                        }else{
                            ToastUtil.showShort(getActivity(),jsonObject.getString("message"));

                        }

                    } catch (JSONException e) {
                        // Rows added before the parse failure stay in list and are still shown by
                        // initAdapter below.
                        ToastUtil.showShort(getActivity(),"数据解析错误");

                    }

                    initAdapter();

                    break;


            }

            super.handleMessage(msg);
        }
    };
    private void getMessage(){
        HttpOnNextListener<String> onNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String string) {
                // what = 1 is the only case the handler acts on.
                Message message = handler.obtainMessage(1);
                message.obj = string;
                handler.sendMessageDelayed(message, 0);

            }
        };

        ShareCUserInfo shareUserInfo = new ShareCUserInfo(getActivity());
        // The user id, the page as a string (for example "1"), the type and a fixed size of "10"
        // are passed in this order.
        HttpBMethods
                .getYongJinmingxi(onNextListener, shareUserInfo.getId(),""+page,type,"10");



    }
    private void initAdapter(){
        // A new adapter is bound on each call instead of notifying an existing one.
        yongjinAdapter=new YongjinAdapter(list,getActivity());
        listView.setAdapter(yongjinAdapter);

    }
}
