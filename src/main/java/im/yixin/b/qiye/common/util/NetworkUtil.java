/*
 * Reads the active network from the connectivity service through the application context and
 * answers whether it is connected, whether it is Wi-Fi, or what type it is. The many boolean names
 * forward to isNetAvailable, and checkNetwork adds a toast for offline callers. Nothing is cached,
 * so each call asks the system again.
 */
package im.yixin.b.qiye.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The device's network state.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service or no active network gives null, which every caller reads as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetAvailable(context);
    }

    public static boolean hasNetwork(Context context) {
        return isNetAvailable(context);
    }

    /**
     * Whether the app can reach its server now, i.e. the network is up.
     */
    public static boolean isLoggedIn(Context context) {
        return isNetAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A Wi-Fi network that is still connecting counts as not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Toasts the message when offline; true when online.
     */
    public static boolean checkNetwork(Context context, int messageId) {
        if (isNetAvailable(context)) {
            return true;
        }
        // The message goes through ToastUtil, so this can be called off the main thread.
        ToastUtil.show(context, messageId);
        return false;
    }

    /**
     * "wifi", "mobile", "none", or the network's type name.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork(AppContextHolder.getContext());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Any other type uses the system's own type name in lowercase, so an Ethernet
                // network reports its name in small letters.
                return info.getTypeName().toLowerCase();
        }
    }
}
