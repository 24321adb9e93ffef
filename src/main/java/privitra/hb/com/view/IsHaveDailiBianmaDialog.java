/*
 * Asks whether the user has an agent code, then moves on to CPerfectDataActivity with the answer.
 * Cancel only closes the dialog. The other two buttons close it and start that activity with the
 * phone number given to the constructor and a hasAgentnum extra of "1" or "0". They then finish
 * the host activity so it leaves the back stack.
 */
package privitra.hb.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import privitra.hb.com.avtivity.CPerfectDataActivity;
import privitra.hb.com.hbclient.R;

public class IsHaveDailiBianmaDialog extends Dialog {

    private TextView tvData;

    private String phone;

    private String type;

    private Activity activity;

    /**
     * The public setContentView overloads are empty, so only the super call at the end of
     * setCustomDialog installs the layout.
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

    public IsHaveDailiBianmaDialog(Activity context, String phone) {
        super(context, R.style.Dialog);
        activity = context;
        this.phone = phone;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ishave_daili, null);
        Button btnCancle = (Button) mView.findViewById(R.id.btn_change_content_cancle);
        Button have = (Button) mView.findViewById(R.id.btn_change_content_have_daili);
        Button no = (Button) mView.findViewById(R.id.btn_change_content_no_daili);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        have.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                // The value is sent as a string: "1" marks the have button, and the no button
                // below sends "0".
                intent.putExtra("hasAgentnum", "1");
                intent.setClass(activity, CPerfectDataActivity.class);
                activity.startActivity(intent);
                // Finishing after startActivity closes the calling screen, so Back from the new
                // screen does not return to it.
                activity.finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                intent.putExtra("hasAgentnum", "0");
                intent.setClass(activity, CPerfectDataActivity.class);
                activity.startActivity(intent);
                activity.finish();

            }
        });

        super.setContentView(mView);
    }

}
