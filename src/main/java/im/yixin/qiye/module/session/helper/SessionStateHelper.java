package im.yixin.qiye.module.session.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The chat notification in the status bar: posted for messages that arrive while their chat is
 * not on screen, taken away once the user looks at the chat list.
 */
public class SessionStateHelper {

    public static final int NOTIFY_ID = 0x5E55;
    public static final String CHANNEL_ID = "session_message";

    private static NotificationManager manager() {
        return (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void postNotification(NotificationCompat.Builder builder) {
        NotificationManager manager = manager();
        if (manager == null || builder == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                // From Android 8 the channel plays the sound, vibration and light the builder was given
                Notification wanted = builder.build();
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        AppContextHolder.getContext().getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
                if (wanted.sound != null) {
                    channel.setSound(wanted.sound, wanted.audioAttributes);
                }
                channel.enableVibration(wanted.vibrate != null);
                channel.setVibrationPattern(wanted.vibrate);
                channel.enableLights(wanted.ledARGB != 0);
                channel.setLightColor(wanted.ledARGB);
                manager.createNotificationChannel(channel);
            }
            builder.setChannelId(CHANNEL_ID);
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * The user is looking at the chat list: the message notification has done its job.
     */
    public static void refreshState() {
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }
}
