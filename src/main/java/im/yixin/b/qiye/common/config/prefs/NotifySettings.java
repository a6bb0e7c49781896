/*
 * Each user's notification switches live in a preferences file named after the uid, which is
 * looked up again on every call, so a switch of account reads its own file at once. getConfig
 * starts from a new StatusBarNotificationConfig and overlays only the stored vibrate and ring
 * flags; setConfig writes back just those two.
 */
package im.yixin.b.qiye.common.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The signed-in account's message notification settings: push on/off, vibrate and ring.
 */
public class NotifySettings {

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("notify_settings_" + AppContextHolder.getUid(),
                Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return prefs().getBoolean("enabled", true);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    public static StatusBarNotificationConfig getConfig() {
        SharedPreferences sp = prefs();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // A flag never saved keeps the value the new config starts with.
        config.vibrate = sp.getBoolean("vibrate", config.vibrate);
        config.ring = sp.getBoolean("ring", config.ring);
        return config;
    }

    public static void setConfig(StatusBarNotificationConfig config) {
        prefs().edit().putBoolean("vibrate", config.vibrate).putBoolean("ring", config.ring).apply();
    }
}
