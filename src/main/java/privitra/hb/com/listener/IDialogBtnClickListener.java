/*
 * Callback for a two-button dialog; only the right-button callback receives a Bundle.
 */
package privitra.hb.com.listener;

import android.os.Bundle;

public interface IDialogBtnClickListener {
    void onLeftBtnClick();
    void onRightBtnClick(Bundle bundle);
}
