/*
 * Puts plain text on the system clipboard, replacing whatever was there.
 */
package privitra.hb.com.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to the clipboard.
 */
public class TextTool {

    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label. The copied content is the text argument.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
