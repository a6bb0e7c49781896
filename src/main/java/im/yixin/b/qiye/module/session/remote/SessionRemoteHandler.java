/*
 * Tracks which chats are open and turns chat events from the bus into message-service calls.
 * handle reads the event's data as a chat target, strips the team prefix to choose the session
 * type, and then either updates the shared open-chat set or asks the message service and the
 * recent-contact cache to act. The set is guarded by this instance's lock, and buildCache and
 * clear both simply empty it.
 */
package im.yixin.b.qiye.module.session.remote;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.qiye.module.recent.RecentContactCache;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.HashSet;
import java.util.Set;

/**
 * Chat events on the bus (3026-3030) and which chats are open. The event's data is the chat's
 * account; a team chat's is "team:" + its id.
 */
public class SessionRemoteHandler {

    public static final int ACTION_SESSION_OPEN = 3026;
    public static final int ACTION_SESSION_CLOSE = 3027;
    public static final int ACTION_CLEAR_UNREAD = 3028;
    public static final int ACTION_CLEAR_HISTORY = 3029;
    public static final int ACTION_REFRESH_RECENT = 3030;

    private static final String TEAM_PREFIX = "team:";

    private static final SessionRemoteHandler instance = new SessionRemoteHandler();

    /**
     * Holds the bare accounts or team ids of open chats, so a team opened as "team:42" is stored
     * and must be looked up as "42".
     */
    private final Set<String> active = new HashSet<>();

    public static SessionRemoteHandler getInstance() {
        return instance;
    }

    /**
     * A null or empty account is ignored, so open and close events with no usable string data
     * change nothing.
     */
    public synchronized void setSessionActive(String account, boolean isActive) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (isActive) {
            active.add(account);
        } else {
            active.remove(account);
        }
    }

    public synchronized boolean isSessionActive(String account) {
        return active.contains(account);
    }

    public void handle(Remote remote) {
        Object data = remote.getData();
        // Data that is not a String leaves target null, which every branch below either skips or
        // tolerates.
        String target = data instanceof String ? (String) data : null;
        SessionTypeEnum type = SessionTypeEnum.P2P;
        // For example "team:42" becomes target "42" with type Team, while "alice" stays as it is
        // with type P2P.
        if (target != null && target.startsWith(TEAM_PREFIX)) {
            target = target.substring(TEAM_PREFIX.length());
            type = SessionTypeEnum.Team;
        }
        switch (remote.getAction()) {
            case ACTION_SESSION_OPEN:
                setSessionActive(target, true);
                break;
            case ACTION_SESSION_CLOSE:
                setSessionActive(target, false);
                break;
            case ACTION_CLEAR_UNREAD:
                if (target != null) {
                    NIMClient.getService(MsgService.class).clearUnreadCount(target, type);
                }
                break;
            case ACTION_CLEAR_HISTORY:
                if (target != null) {
                    NIMClient.getService(MsgService.class).clearChattingHistory(target, type);
                }
                // The recent list is reloaded even when target is null and no history was cleared.
                RecentContactCache.getInstance().reload();
                break;
            case ACTION_REFRESH_RECENT:
                RecentContactCache.getInstance().reload();
                break;
            default:
                break;
        }
    }

    public synchronized void buildCache() {
        active.clear();
    }

    public synchronized void clear() {
        active.clear();
    }
}
