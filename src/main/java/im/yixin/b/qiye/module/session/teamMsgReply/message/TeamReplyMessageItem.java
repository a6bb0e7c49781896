/*
 * Renders a team reply as plain text, with the quoted original in corner brackets and a dashed
 * separator line, followed by the answer, and records the reply in the reply cache each time it
 * renders.
 */
package im.yixin.b.qiye.module.session.teamMsgReply.message;

import im.yixin.b.qiye.module.session.message.TextMessageItem;
import im.yixin.b.qiye.module.session.teamMsgReply.attachment.TeamReplyAttachment;
import im.yixin.b.qiye.module.session.teamMsgReply.cache.TeamMsgReplyCache;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;

import android.text.TextUtils;

/**
 * A reply in a team chat: the quoted message, then the answer.
 */
public class TeamReplyMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        TeamReplyAttachment a = (TeamReplyAttachment) message.getAttachment();
        if (a == null) {
            return "";
        }
        // Runs on every render; the cache ignores the same reply uuid a second time.
        TeamMsgReplyCache.getInstance().add(message);
        String quote = "";
        if (!TextUtils.isEmpty(a.getReplyContent())) {
            String name = TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(), a.getReplyFrom());
            // With sender name "Ann", quoted "hi" and answer "ok" the text is "「Ann: hi」", a
            // newline, the dashes, a newline, then "ok"; an empty name drops the "Ann: " part.
            quote = "「" + (TextUtils.isEmpty(name) ? "" : name + ": ") + a.getReplyContent() + "」\n- - - - -\n";
        }
        return quote + (a.getContent() == null ? "" : a.getContent());
    }
}
