/*
 * Shows ClickerBean records as rows whose status label can open a detail dialog. For status 1
 * rows, a tap calls showDialog, which requests the application through
 * HttpAgentMethods.getApplyInfo. The response string goes to resolveByJson, which stores a parsed
 * ApplyMsgBean on the tapped ClickerBean and posts that bean to mHandler. The handler then builds
 * and shows a ClickViewApplyDialog on mContext. A response whose status is not 200 shows the
 * server's message in a long toast instead.
 */
package privitra.hb.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONObject;

import privitra.hb.com.entity.agent.ApplyMsgBean;
import privitra.hb.com.entity.agent.ClickerBean;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.glid.GlidUtil;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.view.ClickViewApplyDialog;

public class AClickManagerAdapter2 extends BaseAdapter{
    private Context mContext;
    private List<ClickerBean> mResource;
    private LayoutInflater mInflater;
    private GlidUtil glidUtil;

    public AClickManagerAdapter2(Context context, List<ClickerBean> lists){
        this.mContext = context;
        this.mResource = lists;
        mInflater = LayoutInflater.from(context);
        glidUtil = new GlidUtil(context);
    }
    @Override
    public int getCount() {
        return mResource.size();
    }

    @Override
    public Object getItem(int position) {
        return mResource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Same recycling pattern as the simpler click adapter, but this layout has four child
        // views and a status button in place of the level and referrer texts.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_click_manager2,null);

            holder.imghead = (ImageView) convertView.findViewById(R.id.item_click_imghead);
            holder.txtname = (TextView) convertView.findViewById(R.id.item_click_txtname);
            holder.txtBtn = (TextView) convertView.findViewById(R.id.item_click_txtstatue);
            holder.txtmsg = (TextView) convertView.findViewById(R.id.item_click_txtmsg);

            convertView.setTag(holder);
        }else
            holder = (ViewHolder) convertView.getTag();

        // Declared final so the click listener below can capture this row's record.
        final ClickerBean info = mResource.get(position);

        glidUtil.uploadCircle(info.getAvatar(),holder.imghead,R.mipmap.ic_launcher);
        holder.txtname.setText(info.getUsername());

        // Status 0 gives a red label on a transparent background. Status 1 gives a clickable
        // button on the main-colour shape. Status 2 leaves the label empty. Only status 1 keeps a
        // listener, so a recycled row opens no other item's application.
        holder.txtBtn.setOnClickListener(null);
        if(info.getStatus()==0){
            holder.txtBtn.setText("已拒绝");
            holder.txtBtn.setTextColor(Color.RED);
            // transparent white
            holder.txtBtn.setBackgroundColor(0x00FFFFFF);
        }else if(info.getStatus()==1){
            holder.txtBtn.setText("查看申请");
            holder.txtBtn.setTextColor(Color.WHITE);
            holder.txtBtn.setBackgroundResource(R.drawable.shape_corner_main);
            holder.txtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(info);
                }
            });
        }else if(info.getStatus()==2){
            holder.txtBtn.setText("");
            holder.txtBtn.setBackgroundColor(0x00FFFFFF);
        }

        // The second line shows the add time instead of a phone number, for example "ID：7 "
        // followed by the time string.
        holder.txtmsg.setText("ID："+info.getId()+" "+info.getAddtime());

        return convertView;
    }

    /**
     * The callback is created on each tap and closes over info, so the reply is tied to the record
     * that was tapped even if its row is later recycled.
     */
    private void showDialog(final ClickerBean info){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                resolveByJson(s,info);
            }
        };
        // The request is keyed by the clicker's id; the answer arrives later through onNext.
        HttpAgentMethods.getApplyInfo(httpOnNextListener,info.getId());
    }

    public void resolveByJson(String json,ClickerBean info){
        try {
            JSONObject object = new JSONObject(json);

            // Only a status field of 200 counts as success; if content is missing or not an
            // object, the exception ends in the catch below and no dialog appears.
            if(object.getInt("status")==200){
                JSONObject content = object.getJSONObject("content");

                ApplyMsgBean bean = new ApplyMsgBean();
                bean.resoloveByJson(content);

                // info is the same object held in mResource, so the parsed bean stays on that list
                // item after the dialog closes.
                info.setMsgBean(bean);

                // Message.obtain takes a message from the shared pool; what = 1 is the only code
                // handleMessage acts on.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = info;
                mHandler.sendMessage(msg);
            }else {
                String message = object.getString("message");
                Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){

        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so
     * handleMessage runs on that thread whatever thread resolveByJson was called on.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                ClickerBean bean = (ClickerBean) msg.obj;

                ClickViewApplyDialog applyDialog = new ClickViewApplyDialog(mContext);
                applyDialog.setContent(bean);
                applyDialog.show();
            }
        }
    };

    class ViewHolder{
        ImageView imghead;
        TextView txtname,txtBtn,txtmsg;
    }
}
