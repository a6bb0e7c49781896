package im.yixin.qiye.module.main.badge;

/**
 * The unread-message count shown on the main screen's sessions tab.
 */
public class BadgeManager {

    public interface OnBadgeChangedListener {
        void onSessionUnreadCountChanged(int count);
    }

    private static final BadgeManager instance = new BadgeManager();

    private int sessionUnreadCount;

    private OnBadgeChangedListener listener;

    public static BadgeManager getInstance() {
        return instance;
    }

    public void setSessionUnreadCount(int count) {
        sessionUnreadCount = Math.max(0, count);
        if (listener != null) {
            listener.onSessionUnreadCountChanged(sessionUnreadCount);
        }
    }

    public int getSessionUnreadCount() {
        return sessionUnreadCount;
    }

    /**
     * The one screen that shows the count (null to stop).
     */
    public void setListener(OnBadgeChangedListener listener) {
        this.listener = listener;
    }
}
