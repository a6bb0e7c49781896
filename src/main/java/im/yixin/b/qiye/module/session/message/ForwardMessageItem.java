/*
 * Shows a forwarded message as ordinary text: the attachment's title on its own line when present,
 * then its content, or nothing when there is no attachment.
 */
package im.yixin.b.qiye.module.session.message;

import android.text.TextUtils;

import im.yixin.b.qiye.module.session.attachment.ForwardAttachment;

/**
 * A forwarded message with where it came from.
 */
public class ForwardMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        ForwardAttachment a = (ForwardAttachment) message.getAttachment();
        if (a == null) {
            return "";
        }
        return (TextUtils.isEmpty(a.getTitle()) ? "" : a.getTitle() + "\n") + (a.getContent() == null ? "" : a.getContent());
    }
}
