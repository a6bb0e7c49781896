/*
 * Keeps the signed-in user's important notices in a static list that is replaced whole from
 * NoticesTableHelper on each change. createMsgAndSendNotify reloads the table, posts a system
 * notification for the head of the list when asked to, and then dispatches a remote with action
 * 3050 whose data is a copy of the list; IMPNoticeHolder redraws on that action. Every read and
 * write of the list reference is synchronized on the class, and getNotices hands out a copy.
 */
package im.yixin.b.qiye.module.work.importantnotice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.NoticesTableHelper;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The important notices of the signed-in user, read from their table after each change and
 * announced to the screens (UI event 3050, the list as data); a newly arrived notice also shows
 * as a system notification.
 */
public class NoticeCache {
    public static final int ACTION_NOTICES_CHANGED = 3050;
    private static final String CHANNEL_ID = "important_notice_channel";
    /**
     * A single fixed id, so each new notice notification replaces the previous one.
     */
    private static final int NOTIFY_ID = 0x1a4e;

    private static List<Notice> notices = new ArrayList<>();

    public static synchronized List<Notice> getNotices() {
        return new ArrayList<>(notices);
    }

    public static void createMsgAndSendNotify(boolean isNew) {
        List<Notice> list = NoticesTableHelper.getNotices();
        synchronized (NoticeCache.class) {
            notices = list;
        }
        // Only the first notice of the table is announced, and an empty table posts nothing.
        if (isNew && !list.isEmpty()) {
            notifySystem(list.get(0));
        }
        RemoteDispatcher.getInstance().handle(new Remote(3000, ACTION_NOTICES_CHANGED, getNotices()));
    }

    public static synchronized void clearNotices() {
        notices = new ArrayList<>();
    }

    private static void notifySystem(Notice notice) {
        Context context = AppContextHolder.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Creating a channel that already exists with this id leaves it unchanged, so this call
        // can run before every notification.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "重要通知", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(NOTIFY_ID, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.im_ic_launcher)
                .setContentTitle("重要通知")
                .setContentText(notice.getTitle())
                .setAutoCancel(true)
                .build());
    }
}
