package im.yixin.b.qiye.common.config.switches;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * Feature switches of the app: feedback and online status, audio/video calls, and the web view
 * debug options set by feedback commands.
 */
public class FeedbackSwitch {

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("feature_switch", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return prefs().getBoolean("feedback", true);
    }

    public static boolean isAvChatEnabled() {
        return prefs().getBoolean("av_chat", true);
    }

    public static void setDebugWebview(boolean debug) {
        prefs().edit().putBoolean("debug_webview", debug).apply();
    }

    public static void setStopJsCheck(boolean stop) {
        prefs().edit().putBoolean("stop_js_check", stop).apply();
    }
}
