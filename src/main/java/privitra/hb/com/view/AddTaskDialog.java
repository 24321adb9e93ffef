/*
 * Confirmation dialog built from the add_task layout: cancel just dismisses, while enter creates a
 * ZailaiyidanHttp for the stored activity and id, calls getMessage on it, and then dismisses. The
 * content view is set once through super in setCustomDialog, and the three setContentView
 * overrides are empty, so any later call that tries to set the content has no effect.
 */
package privitra.hb.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.ZailaiyidanHttp;

public class AddTaskDialog extends Dialog {

    private Activity activity;
    private String id;

    /**
     * id is passed unchanged to ZailaiyidanHttp when enter is tapped.
     */
    public AddTaskDialog(Activity context, String id) {
        // 注意style的名字
        super(context, R.style.Dialog);
        activity = context;
        this.id = id;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.add_task, null);
        Button btnCancle = (Button) mView
                .findViewById(R.id.btn_change_content_cancle);
        Button btnEnter = (Button) mView
                .findViewById(R.id.btn_change_content_enter);

        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddTaskDialog.this.dismiss();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs before dismiss; the request is given the Activity and the id, not the
                // dialog.
                changeContent();
                AddTaskDialog.this.dismiss();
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

    private void changeContent() {
        ZailaiyidanHttp zailaiyidanHttp = new ZailaiyidanHttp(activity, id);
        zailaiyidanHttp.getMessage();
    }
}
