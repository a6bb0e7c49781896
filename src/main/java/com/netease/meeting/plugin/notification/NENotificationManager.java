/*
 * Builds and manages the notification shown by a foreground service, using the
 * ForegroundServiceConfig read from NEForegroundService on each call. Callers use the single
 * shared instance. On API 26 and above they create the channel first, then build the notification,
 * whose channel id comes from the same config. With no config set, channel creation returns early
 * and building returns null. The system NotificationManager is fetched once and cached for channel
 * creation and cancelling.
 */
package com.netease.meeting.plugin.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.netease.meeting.plugin.service.NEForegroundService;

public class NENotificationManager {

    private static NENotificationManager notificationManager = new NENotificationManager();
    NotificationManager manager;

    private NENotificationManager() {
    }

    public static NENotificationManager getInstance() {
        return notificationManager;
    }

    /**
     * Looks up the system service through the application context on the first call and reuses it
     * afterwards, so a context passed on later calls is not used for the lookup.
     */
    NotificationManager getManager(Context context) {
        if (manager == null) {
            manager = (NotificationManager) context
                    .getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }


    public void createForegroundNotificationChannel(Context context) {
        // Notification channels exist only from Android 8.0 (API 26), so on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ForegroundServiceConfig foregroundServiceConfig = NEForegroundService.getForegroundServiceConfig();
            if (foregroundServiceConfig == null) {
                return;
            }
            String channelName = foregroundServiceConfig.channelName;
            String channelDesc = foregroundServiceConfig.channelDesc;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(foregroundServiceConfig.channelId, channelName, importance);
            channel.setDescription(channelDesc);
            NotificationManager manager = getManager(context);
            manager.createNotificationChannel(channel);
        }
    }


    public Notification buildForegroundNotification(Context context) {

        ForegroundServiceConfig foregroundServiceConfig = NEForegroundService.getForegroundServiceConfig();
        if (foregroundServiceConfig == null) {
            return null;
        }
        Intent intent = new Intent();
        // When no launch activity is configured, the app's launcher activity is looked up and
        // written back into the shared config, so later builds skip this lookup. It stays null if
        // the package has no launch intent, and the intent then gets no component.
        if (TextUtils.isEmpty(foregroundServiceConfig.launchActivityName)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            foregroundServiceConfig.launchActivityName = launchIntent == null ? null : launchIntent.getComponent().getClassName();
        }
        if (!TextUtils.isEmpty(foregroundServiceConfig.launchActivityName)) {
            intent.setComponent(new ComponentName(context, foregroundServiceConfig.launchActivityName));
        }
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, foregroundServiceConfig.channelId)
                .setContentTitle(foregroundServiceConfig.contentTitle)
                .setContentText(foregroundServiceConfig.contentText)
                .setSmallIcon(foregroundServiceConfig.smallIcon == 0 ? context.getApplicationInfo().icon : foregroundServiceConfig.smallIcon)
                .setContentIntent(pi)
                .setTicker(foregroundServiceConfig.ticker);
        return builder.build();
    }

    public void cancelNotification(Context context, int notifyId) {
        NotificationManager manager = getManager(context);
        manager.cancel(notifyId);

    }
}
