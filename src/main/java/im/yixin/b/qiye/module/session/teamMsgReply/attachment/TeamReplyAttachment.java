package im.yixin.b.qiye.module.session.teamMsgReply.attachment;

import im.yixin.b.qiye.module.session.attachment.CustomAttachmentParser;
import im.yixin.b.qiye.module.session.attachment.ReplyAttachment;

/**
 * A reply in a team chat: the answer text (getContent) and the quoted message.
 */
public class TeamReplyAttachment extends ReplyAttachment {

    public TeamReplyAttachment() {
        super(CustomAttachmentParser.TYPE_TEAM_REPLY);
    }

    public TeamReplyAttachment(String content, String replyUuid, String replyFrom, String replyContent) {
        this();
        set(content, replyUuid, replyFrom, replyContent);
    }
}
