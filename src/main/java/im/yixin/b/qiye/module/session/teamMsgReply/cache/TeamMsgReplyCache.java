/*
 * Collects team reply messages under the uuid of the message each one answers, so a message can
 * report its replies and their count. add files each reply at most once per answered uuid, readers
 * get copies or counts, and clearSession and clear remove entries. Every method works on one
 * shared map under the instance lock.
 */
package im.yixin.b.qiye.module.session.teamMsgReply.cache;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.module.session.teamMsgReply.attachment.TeamReplyAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The team replies seen so far, by the message they answer, so a message can show how many
 * replies it got.
 */
public class TeamMsgReplyCache {

    private static final TeamMsgReplyCache instance = new TeamMsgReplyCache();

    /** answered message uuid -> replies */
    private final Map<String, List<IMMessage>> replies = new HashMap<>();

    public static TeamMsgReplyCache getInstance() {
        return instance;
    }

    /**
     * Only messages whose attachment is a TeamReplyAttachment with a non-null answered uuid are
     * stored; anything else returns without effect.
     */
    public synchronized void add(IMMessage reply) {
        if (reply == null || !(reply.getAttachment() instanceof TeamReplyAttachment)) {
            return;
        }
        String answered = ((TeamReplyAttachment) reply.getAttachment()).getReplyUuid();
        if (answered == null) {
            return;
        }
        List<IMMessage> list = replies.get(answered);
        if (list == null) {
            replies.put(answered, list = new ArrayList<>());
        }
        // A reply whose uuid is already listed is skipped, so rendering the same reply many times
        // does not raise the count.
        for (IMMessage m : list) {
            if (m.getUuid().equals(reply.getUuid())) {
                return;
            }
        }
        list.add(reply);
    }

    public synchronized List<IMMessage> getReplies(String uuid) {
        List<IMMessage> list = replies.get(uuid);
        // Hands out a copy, so a caller changing the list leaves the cache untouched; an unknown
        // uuid gives an empty list.
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    public synchronized int getReplyCount(String uuid) {
        List<IMMessage> list = replies.get(uuid);
        return list == null ? 0 : list.size();
    }

    /**
     * Removes replies sent in that session from every list and drops lists left empty, so the map
     * never keeps an empty list and getReplyCount falls back to 0.
     */
    public synchronized void clearSession(String sessionId) {
        for (Iterator<List<IMMessage>> it = replies.values().iterator(); it.hasNext(); ) {
            List<IMMessage> list = it.next();
            for (Iterator<IMMessage> mi = list.iterator(); mi.hasNext(); ) {
                if (mi.next().getSessionId().equals(sessionId)) {
                    mi.remove();
                }
            }
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    public synchronized void clear() {
        replies.clear();
    }
}
