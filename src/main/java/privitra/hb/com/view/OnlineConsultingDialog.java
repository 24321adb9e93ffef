/*
 * Offers two ways to make contact. One row opens the phone dialler with the stored number, and the
 * other opens a QQ chat with the stored QQ number. The numbers come from the three-argument
 * constructor; the one-argument constructor leaves both unset.
 */
package privitra.hb.com.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;

public class OnlineConsultingDialog extends Dialog {

    private Context context;
    private String qq;
    private String phone;

    public OnlineConsultingDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        setCustomDialog();
    }

    public OnlineConsultingDialog(Context context, String QQ,String phone) {
        super(context, R.style.Dialog);
        this.context = context;
        this.qq=QQ;
        this.phone=phone;
        setCustomDialog();
    }

    /**
     * This overload is empty, like the two below, so only setCustomDialog's super call sets the
     * content.
     */
    @Override
    public void setContentView(int layoutResID) {

    }


 

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_oneline_consulting_layout, null);
        LinearLayout llQQ = (LinearLayout) mView
                .findViewById(R.id.ll_add_qq);
        LinearLayout llPhone = (LinearLayout) mView
                .findViewById(R.id.ll_call_phone);
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            call(context);
            }
        });

        llQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	                toQQ(qq);
            }
        });

        super.setContentView(mView);
    }


    private void call(Context cx) {
        // ACTION_DIAL only fills the number into the dialler, and the user still places the call.
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cx.startActivity(intent);
    }

    private void toQQ(String qq) {
        try {
            String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq;
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
            // and the catch shows a toast asking the user to check that QQ is installed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "请检查是否安装QQ");
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setContentView(View view) {
    }
}
