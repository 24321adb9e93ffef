/*
 * An activity that shows one page of subordinate accounts. initData sets the title and requests
 * page `page`, passing "10" as well. The reply string is queued to `handler` as message 1 and
 * parsed as JSON there. Status 203 starts a login through LoginHttp. Status 200 builds the rows
 * from content.list through initAdapter, and any other status shows the server's message as a
 * toast.
 */
package privitra.hb.com.fragment.agent;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.adapter.CSubordinateAdatper;
import privitra.hb.com.avtivity.AbActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.http.LoginHttp;
import privitra.hb.com.model.Csubordinate;

/**
 * desc:经纪人界面 代理/下级
 */
public class SubordinateAct extends AbActivity {

    private ListView listView;
    private CSubordinateAdatper adatper;
    private List<Csubordinate> list;
    /**
     * This value is sent as a string and is never changed in this class, so only page 1 is ever
     * requested.
     */
    private int page=1;

    @Override
    protected void initUI() {
        setAbContentView(R.layout.act_subordinate);
        listView= (ListView) findViewById(R.id.lv_csubordinate_items);
    }

    @Override
    protected void initData() {
        setTitleBar("我的刷手");
        setLeftView();
        recommendListc();
    }

    @Override
    protected void initListener() {

    }

    /**
     * 初始化适配器
     */
    private void initAdapter(JSONArray jsonArray) {
        // Each call makes a new list and a new adapter, so a later reply replaces the rows on
        // screen instead of adding to them.
        list = new ArrayList();
        for(int i=0;i<jsonArray.length();i++){
            try {
                // An entry that lacks any of the five fields, or has a non-integer id or status,
                // is only logged and skipped. The other entries still load.
                JSONObject temp= jsonArray.getJSONObject(i);
                Csubordinate csubordinate=new Csubordinate(temp.getInt("id"),temp.getString("username"),temp.getString("avatar"),temp.getString("mobile"),temp.getInt("status"));
                list.add(csubordinate);
            } catch (JSONException e) {
                 e.printStackTrace();
            }
        }
        adatper = new CSubordinateAdatper(list, SubordinateAct.this);
        listView.setAdapter(adatper);
    }


    private void recommendListc(){
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // The raw reply is queued for handler with no delay, so parsing and building the
                // adapter run in handleMessage instead of inside the network callback.
                Message message = handler.obtainMessage(1);
                message.obj= s;
                handler.sendMessageDelayed(message,0);
            }
        };
        HttpAgentMethods.recommendListc(listener, page+"", "10");
    }

    /**
     * 处理消息队列
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取推荐列表
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // getInt throws if status is missing, and the catch below then shows the
                        // parse-error toast. On 203 the early return leaves the current list
                        // untouched and skips super.handleMessage.
                        if(jsonObject.getInt("status")==203){
                            LoginHttp loginHttp=new LoginHttp(SubordinateAct.this);
                            loginHttp.login();
                            return;
                        }
                        else if(jsonObject.getInt("status")==200){
                            // A missing content or list field throws as well and ends in the
                            // parse-error toast.
                            JSONArray jsonArray = jsonObject.getJSONObject("content").getJSONArray("list");
                            initAdapter(jsonArray);
                            break;
                        }else{
                            ToastUtil.showShort(SubordinateAct.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(SubordinateAct.this, "数据解析错误");
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
}
