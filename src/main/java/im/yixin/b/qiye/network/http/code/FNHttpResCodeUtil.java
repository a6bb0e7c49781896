package im.yixin.b.qiye.network.http.code;

import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * Text to show for a failed answer: the network hint for the client-side network codes, else the
 * server's message, else the given default.
 */
public class FNHttpResCodeUtil {

    /** No connection could be made or the transfer broke off. */
    public static final int CODE_NETWORK = -101;
    /** The server did not answer in time. */
    public static final int CODE_TIMEOUT = -106;
    /** The server answered with an HTTP error status. */
    public static final int CODE_HTTP_STATUS = -107;
    /** The answer's signature did not check out. */
    public static final int CODE_SIGN = -108;

    public static boolean isNetworkError(int code) {
        return code == CODE_NETWORK || code == CODE_TIMEOUT || code == CODE_HTTP_STATUS;
    }

    public static String getHint(int action, int code, String msg) {
        return getHint(action, code, msg, "");
    }

    public static String getHint(int action, int code, String msg, String def) {
        if (isNetworkError(code)) {
            return AppContextHolder.getString(R.string.net_broken2);
        }
        return TextUtils.isEmpty(msg) ? def : msg;
    }
}
