package im.yixin.b.qiye.module.teamsns.protocol;

/**
 * Unread counts of the team feed behind the work panel's red dot: new posts, and new messages
 * (comments and likes) addressed to the signed-in account, plus who sent the last of those.
 */
public class TeamsnsMsgCountManager {

    private static final TeamsnsMsgCountManager INSTANCE = new TeamsnsMsgCountManager();

    private int feedUnreadCount;

    private int msgUnreadCount;

    private String lastMsgAccount;

    public static TeamsnsMsgCountManager getInstance() {
        return INSTANCE;
    }

    private TeamsnsMsgCountManager() {
    }

    public synchronized int getFeedUnreadCount() {
        return feedUnreadCount;
    }

    public synchronized void setFeedUnreadCount(int count) {
        feedUnreadCount = Math.max(0, count);
    }

    public synchronized void addFeedUnreadCount() {
        feedUnreadCount++;
    }

    public synchronized int getMsgUnreadCount() {
        return msgUnreadCount;
    }

    public synchronized void setMsgUnreadCount(int count) {
        msgUnreadCount = Math.max(0, count);
    }

    public synchronized String getLastMsgAccount() {
        return lastMsgAccount;
    }

    public synchronized void setLastMsgAccount(String account) {
        lastMsgAccount = account;
    }
}
