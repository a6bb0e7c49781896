package im.yixin.b.qiye.module.session.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import im.yixin.b.qiye.network.http.res.EmojiInfo;

/**
 * A payload that shows an emoji picture; it can describe that picture so it can be collected.
 */
public interface CustomAttachmentListener extends MsgAttachment {
    EmojiInfo getEmojiInfoData();
}
