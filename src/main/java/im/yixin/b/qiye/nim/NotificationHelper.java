/*
 * Builds the PendingIntent that a notification tap fires and clears every notification the app has
 * posted, both through the context held by AppContextHolder.
 */
package im.yixin.b.qiye.nim;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The app's status-bar notifications: what a tap opens, and clearing them all.
 */
public class NotificationHelper {

    public static PendingIntent getPendingIntent(Class<?> activity, Bundle args) {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, activity);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code comes from the "account" extra, so each account gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT only replaces the extras for that same account;
        // args without "account" hash the text "null", and no args give 0.
        int requestCode = args == null ? 0 : String.valueOf(args.get("account")).hashCode();
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancelAll() {
        Context context = AppContextHolder.getContext();
        // With no context yet there is nothing to cancel, so the call does nothing.
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
