/*
 * Posts or cancels the single phone-conference notification through notify. A start push gives a
 * notification whose tap opens TelNowActivity for that conference, and a failure push gives one
 * with no tap action. Both use the same id, so a newer one replaces the older, and
 * cancelNotification removes whichever is showing.
 */
package im.yixin.b.qiye.module.telemeeting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.nim.fnpush.msg.PushTelFailureMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushTelStartMsg;
import im.yixin.qiye.R;

/**
 * System notifications for phone-conference pushes: a conference the user was called into has
 * started (tap opens it) or could not be started.
 */
public class TelConHelp {
    private static final String CHANNEL_ID = "tel_meeting_channel";
    /**
     * Shared notification id, also used as the PendingIntent request code.
     */
    private static final int NOTIFY_ID = 0x7e1c0;

    public static void sendNotification(PushTelStartMsg msg) {
        if (msg == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, TelNowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TelNowActivity.EXTRA_NOW_ID, msg.getNowId());
        // With the same request code and FLAG_UPDATE_CURRENT, a later start push updates the
        // existing PendingIntent's extras, so the tap opens the newest conference id;
        // FLAG_IMMUTABLE stops others from changing it.
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String theme = msg.getTheme();
        // A null or empty theme falls back to the generic title.
        notify(context, TextUtils.isEmpty(theme) ? "电话会议" : theme, "电话会议已开始，点击查看", pi);
    }

    public static void sendErrorNotification(PushTelFailureMsg msg) {
        if (msg == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        String theme = msg.getTheme();
        // No PendingIntent here, so tapping only dismisses the notification through auto-cancel.
        notify(context, TextUtils.isEmpty(theme) ? "电话会议" : theme, "电话会议发起失败", null);
    }

    public static void cancelNotification() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFY_ID);
        }
    }

    private static void notify(Context context, String title, String text, PendingIntent pi) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Creating a channel that already exists does not add a second one, so calling this before
        // every post is fine.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "电话会议", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.im_ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // Only the start notification gets a tap target.
        if (pi != null) {
            builder.setContentIntent(pi);
        }
        nm.notify(NOTIFY_ID, builder.build());
    }
}
