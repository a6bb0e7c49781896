/*
 * Shows a reply as text: the quoted part built by quote, then the answer from the attachment's
 * content.
 */
package im.yixin.b.qiye.module.session.message;

import android.text.TextUtils;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.session.attachment.ReplyAttachment;

/**
 * A reply: the quoted message under a line, then the answer.
 */
public class ReplyMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        ReplyAttachment a = (ReplyAttachment) message.getAttachment();
        if (a == null) {
            return "";
        }
        return quote(a.getReplyFrom(), a.getReplyContent()) + (a.getContent() == null ? "" : a.getContent());
    }

    /**
     * The quote is empty when there is no quoted content; otherwise the sender's contact name
     * prefixes it. A sender resolving to "Ann", quote "hi" and answer "ok" give 「Ann: hi」, a
     * dashed line, then ok.
     */
    static String quote(String from, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String name = TextUtils.isEmpty(from) ? "" : ContactsDataCache.getInstance().getContactName(from);
        return "「" + (TextUtils.isEmpty(name) ? "" : name + ": ") + content + "」\n- - - - -\n";
    }
}
