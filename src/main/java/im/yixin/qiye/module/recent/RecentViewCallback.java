/*
 * Callbacks a recent-contacts view implements: preview text for contacts and attachments, unread
 * counts, per-contact changes and clearing.
 */
package im.yixin.qiye.module.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentViewCallback {
    String getRecentDigest(RecentContact recent);

    String attachmentText(MsgAttachment attachment);

    void setCount(int unread);

    void notifyRecentChanged(RecentContact changedRecent);

    void clear();
}
