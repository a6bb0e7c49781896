/*
 * Shows a team notice as text: the fixed notice title string, a newline, then the attachment's
 * content, which becomes empty when the attachment or its content is missing.
 */
package im.yixin.b.qiye.module.session.message;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.session.attachment.NoticeAttachment;
import im.yixin.qiye.R;

/**
 * A team notice posted into the chat.
 */
public class NoticeMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        NoticeAttachment a = (NoticeAttachment) message.getAttachment();
        return AppContextHolder.getString(R.string.team_notice_title) + "\n" + (a == null || a.getContent() == null ? "" : a.getContent());
    }
}
