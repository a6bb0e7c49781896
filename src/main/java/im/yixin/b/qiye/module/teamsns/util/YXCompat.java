/*
 * Copies text to the system clipboard as a plain-text clip with no label; when no clipboard
 * service is returned, nothing happens.
 */
package im.yixin.b.qiye.module.teamsns.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Platform calls the team feed screens make.
 */
public class YXCompat {

    public static void clipboardCopyText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
