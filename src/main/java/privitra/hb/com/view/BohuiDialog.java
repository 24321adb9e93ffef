/*
 * Collects a text reason and submits it with HttpBMethods.bohui, along with the current user's id
 * from ShareCUserInfo and the id given at construction. The reply reaches the listener's onNext,
 * which wraps the raw string in a message with what 2 and posts it to the handler field; the
 * handler parses it as JSON and toasts its message field. Cancel only dismisses, and the public
 * setContentView overrides are empty, so the layout set in setCustomDialog stays in place.
 */
package privitra.hb.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.hdlibrary.util.ToastUtil;
import privitra.hb.com.http.HttpBMethods;
import privitra.hb.com.http.HttpOnNextListener;
import privitra.hb.com.share.ShareCUserInfo;

public class BohuiDialog extends Dialog {

    private Activity activity;
    private String id;

    public BohuiDialog(Activity context, String id) {
        // 注意style的名字
        super(context, R.style.Dialog);
        activity = context;
        this.id = id;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_bohui_layout, null);


        final EditText edtData = (EditText) mView
                .findViewById(R.id.edt_change_content_data);

        Button btnCancle = (Button) mView
                .findViewById(R.id.btn_change_content_cancle);
        Button btnEnter = (Button) mView
                .findViewById(R.id.btn_change_content_enter);

        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BohuiDialog.this.dismiss();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses right after submitting; the reply toast goes through activity, not
                // through this dialog's views.
                bohui(edtData.getText().toString());
                BohuiDialog.this.dismiss();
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

    public void bohui(String content) {
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Message message = handler.obtainMessage(2);
                message.obj = s;
                // Posting through handler moves the reply onto the thread that created the handler
                // before the toast is shown; a delay of 0 queues it just like sendMessage.
                handler.sendMessageDelayed(message, 0);
            }
        };
        ShareCUserInfo shareCUserInfo = new ShareCUserInfo(activity);

        HttpBMethods.bohui(listener, shareCUserInfo.getId(), id, content);
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 2:

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // A status of 200 and any other status both toast the server's message
                        // text, so only a reply that is not JSON or lacks status or message ends
                        // in the catch, which prints a stack trace and shows nothing.
                        if (jsonObject.getInt("status") == 200) {
                            ToastUtil.showShort(activity, jsonObject.getString("message"));
                        } else {
                            ToastUtil.showShort(activity, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
