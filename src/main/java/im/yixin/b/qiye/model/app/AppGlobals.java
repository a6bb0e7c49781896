package im.yixin.b.qiye.model.app;

import android.content.Context;

/**
 * Short names for the app context and the signed-in account; AppContextHolder holds them.
 */
public class AppGlobals {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static String getString(int resId) {
        return AppContextHolder.getString(resId);
    }

    public static String getAccount() {
        return AppContextHolder.getAccount();
    }
}
