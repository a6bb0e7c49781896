package im.yixin.qiye.module.session.helper;

import im.yixin.b.qiye.module.session.teamMsgReply.cache.TeamMsgReplyCache;

/**
 * What the app keeps about a conversation besides the IM history: its draft and the replies
 * cached for its messages. Cleared together with the history.
 */
public class ChatHistoryHelper {

    private static final ChatHistoryHelper instance = new ChatHistoryHelper();

    public static ChatHistoryHelper getInstance() {
        return instance;
    }

    public void clearHistory(String sessionId) {
        SessionDataHelper.getInstance().saveDraft(sessionId, null);
        TeamMsgReplyCache.getInstance().clearSession(sessionId);
    }
}
