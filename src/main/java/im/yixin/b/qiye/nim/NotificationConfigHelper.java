package im.yixin.b.qiye.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.settings.SettingsService;

import im.yixin.b.qiye.common.config.prefs.NotifySettings;

/**
 * Applies the user's notification settings (kept by NotifySettings) to the IM SDK.
 */
public class NotificationConfigHelper {

    public static boolean isNotificationOn() {
        return NotifySettings.isEnabled();
    }

    public static void toggleNotification(boolean on) {
        NIMClient.toggleNotification(on);
    }

    /**
     * At sign-in: the account's alert style, and notifications on if the user has them on.
     */
    public static void setConfigForAccount(boolean on) {
        NIMClient.updateStatusBarNotificationConfig(NotifySettings.getConfig());
        toggleNotification(on && NotifySettings.isEnabled());
    }

    public static void setVibrate(boolean vibrate) {
        StatusBarNotificationConfig config = NotifySettings.getConfig();
        config.vibrate = vibrate;
        NotifySettings.setConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    public static void setRing(boolean ring) {
        StatusBarNotificationConfig config = NotifySettings.getConfig();
        config.ring = ring;
        NotifySettings.setConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    /**
     * Whether this phone still gets pushes while the account is online on a desktop; the SDK's
     * multi-port flag says the opposite (the multi-port screen saves !checked).
     */
    public static boolean isMultiplyPushOpen() {
        return !NIMClient.getService(SettingsService.class).isMultiportPushOpen();
    }
}
