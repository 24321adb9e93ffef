/*
 * Update dialog whose positive button opens the given address with ACTION_VIEW and stays open, so
 * the user cannot leave it. It cannot be cancelled by back or by tapping outside.
 */
package privitra.hb.com.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Forced update: shows the server's message and a download button that opens the new version's address.
 * It cannot be dismissed.
 */
public class UpdateDialog extends AlertDialog {
    private final String url;

    public UpdateDialog(Context context, String message, String url) {
        super(context);
        this.url = url;
        setTitle("版本更新");
        setMessage(message);
        setCancelable(false);
        // The null listener only makes the button exist. Its real click handling is attached in
        // show.
        setButton(BUTTON_POSITIVE, "立即下载", (DialogInterface.OnClickListener) null);
    }

    @Override
    public void show() {
        // AlertDialog creates its buttons only when first shown, so getButton before super.show
        // would return null.
        super.show();
        // Putting a listener directly on the button view replaces AlertDialog's handler, which
        // would dismiss the dialog. Each tap opens the address again and the dialog remains.
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context here is the dialog's. Starting an activity from a non-activity
                // context outside a task can fail, so this depends on the dialog having been built
                // with an activity.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
