/*
 * Fixed information dialog built entirely in the constructor. Callers only show it.
 */
package privitra.hb.com.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user that the application is being reviewed.
 */
public class ExaminePromptDialog extends AlertDialog {

    public ExaminePromptDialog(Context context) {
        super(context);
        setTitle("提示");
        setMessage("您的申请正在审核中，请耐心等待");
        // With a null listener, the OK button just closes the dialog, as AlertDialog buttons do by
        // default.
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }
}
