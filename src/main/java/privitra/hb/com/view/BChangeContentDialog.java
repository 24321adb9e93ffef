/*
 * Edits one field of a user profile: the type string picks the title shown above an EditText, and
 * enter sends type and the typed text through ChangeBUserMessageHttp, which also receives tvData.
 * Cancel dismisses without sending. The view is set once through super, and the public
 * setContentView overrides do nothing.
 */
package privitra.hb.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.ChangeBUserMessageHttp;

public class BChangeContentDialog extends Dialog {

    private Activity activity;
    private String type;
    private TextView tvData;

    /**
     * type must be non-null, since setCustomDialog calls type.equals on it; tvData is not touched
     * here, only passed on to the request.
     */
    public BChangeContentDialog(Activity context, String type, TextView tvData) {
        // 注意style的名字
        super(context, R.style.Dialog);
        activity = context;
        this.type = type;
        this.tvData = tvData;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_change_content_layout, null);

        TextView tvTitle = (TextView) mView
                .findViewById(R.id.tv_change_content_title);
        final EditText edtData = (EditText) mView
                .findViewById(R.id.edt_change_content_data);

        Button btnCancle = (Button) mView
                .findViewById(R.id.btn_change_content_cancle);
        Button btnEnter = (Button) mView
                .findViewById(R.id.btn_change_content_enter);

        // The recognized types are realname, qq, email, mobile and parent_id; any other value
        // leaves the title as the layout defines it.
        if (type.equals("realname")) {
            tvTitle.setText("姓名");
        } else if (type.equals("qq")) {
            tvTitle.setText("QQ");
        } else if (type.equals("email")) {
            tvTitle.setText("邮箱");
        } else if (type.equals("mobile")) {
            tvTitle.setText("手机号");
        } else if (type.equals("parent_id")) {
            tvTitle.setText("代理编号");
        }

        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BChangeContentDialog.this.dismiss();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read before dismiss and sent as-is; an empty field still sends an
                // empty string.
                changeContent(edtData.getText().toString());
                BChangeContentDialog.this.dismiss();
            }
        });

        // 设置对话框的视图
        super.setContentView(mView);
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setContentView(View view) {
    }

    private void changeContent(String data) {
        ChangeBUserMessageHttp changeBUserMessageHttp = new ChangeBUserMessageHttp(activity, tvData);
        changeBUserMessageHttp.getMessage(type, data);
    }
}
