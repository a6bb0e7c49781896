/*
 * Turns a failed transaction into a short toast, using FNHttpResCodeUtil to pick the network hint,
 * the server message, or a fallback string.
 */
package im.yixin.b.qiye.network.http.code;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.qiye.R;

/**
 * Toasts the hint for a failed answer; a successful one shows nothing.
 */
public class HttpResHintUtils {

    public static void showHint(Context context, HttpTrans trans) {
        // A null context or transaction, or a success, returns with no toast.
        if (context == null || trans == null || trans.isSuccess()) {
            return;
        }
        String hint = FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(), trans.getResMsg(),
                context.getString(R.string.auto_gen_stringid108));
        if (!TextUtils.isEmpty(hint)) {
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
        }
    }
}
