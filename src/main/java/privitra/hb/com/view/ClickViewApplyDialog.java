/*
 * Shows a pending clicker application with its referrer ID and memo, and lets the user accept or
 * reject it. The caller fills the view through setContent, which also stores the ClickerBean whose
 * id the buttons send. Either button calls detalApply, which sends the decision through
 * HttpAgentMethods. The reply goes to mHandler, which shows it as a toast and closes the dialog.
 * setContent must run before a button is pressed, since detalApply reads clickerBean.
 */
package privitra.hb.com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import privitra.hb.com.entity.agent.ClickerBean;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.HttpAgentMethods;
import privitra.hb.com.http.HttpOnNextListener;

public class ClickViewApplyDialog extends Dialog {

    /**
     * 信息
     */
    TextView dialog_content;

    /**
     * 父id
     */
    TextView parent_id;

    /**
     * 刷子id
     */
    ClickerBean clickerBean;

    /**
     * 拒绝按钮
     */
    TextView btn_refuse;

    /**
     * 同意按钮
     */
    TextView btn_agree;


    /**
     * 上下文
     */
    Context mContext;


    /**
     * The public setContentView overloads do nothing, so callers cannot replace the layout that
     * setCustomDialog installs through super.setContentView.
     */
    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setContentView(View view) {

    }

    /**
     * 自定义对话框
     * @param context
     */
    public ClickViewApplyDialog(Context context){
        super(context, R.style.Dialog);
        this.mContext=context;
        setCustomDialog();
    }


    /**
     * 自定义视图
     */
    private  void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_clickapply_view, null);

        parent_id= (TextView) mView.findViewById(R.id.dialog_refer_id);

        dialog_content= (TextView) mView.findViewById(R.id.dialog_content);

        btn_refuse= (TextView) mView.findViewById(R.id.dialog_refuse);

        btn_agree= (TextView) mView.findViewById(R.id.dialog_agree);

        initListener();

        super.setContentView(mView);
    }


    /**
     * 初始化监听器
     */
    private void initListener(){
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detalApply(true);
            }
        });

        btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detalApply(false);
            }
        });
    }

    /**
     * true 同意
     * false 拒绝
     */
    public void detalApply(boolean isagree){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String content) {
                Message msg=Message.obtain();
                msg.what=1;
                msg.obj=content;
                mHandler.sendMessage(msg);
            }
        };
        // The decision is sent as an integer, agree as 1 and refuse as 0, together with the id of
        // the stored ClickerBean.
        HttpAgentMethods.detalApplyInfo(httpOnNextListener,clickerBean.getId(), isagree?1:0);

    }


    /**
     * Built with the default constructor, the handler is bound to the thread that created the
     * dialog, so the toast and dismiss run there, whatever thread calls onNext.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                resolveByJson(msg.obj.toString());
                // The dialog closes once any reply arrives, even when it cannot be parsed.
                dismiss();
            }
        }
    };

    /**
     * A reply that parses, with an integer status and a string message, shows that message
     * whatever the status value is. A non-JSON body or a missing key throws, and a fixed error
     * toast is shown instead.
     */
    public void resolveByJson(String json){
        try {
            JSONObject object=new JSONObject(json);
            int status=object.getInt("status");
            String message=object.getString("message");

            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

        }catch (Exception e){
            Toast.makeText(getContext(), "数据解析错误", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Besides filling the two text views, this keeps the bean for detalApply. getMsgBean() is
     * dereferenced here, so it must not be null.
     */
    public void setContent(ClickerBean clickerBean){
        this.clickerBean=clickerBean;
        parent_id.setText("推荐人ID："+clickerBean.getMsgBean().getParent_id());
        dialog_content.setText(clickerBean.getMsgBean().getMemo());

    }

}
