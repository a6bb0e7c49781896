/*
 * Classifies message payloads by attachment class so menus and batch actions can tell what a
 * message supports, and builds video messages. Each is-check on an attachment is a plain
 * instanceof test, so a null attachment matches none of them. isFavorable looks at the SDK message
 * type first and falls back to the attachment only for custom messages. createVideoMessage fills a
 * VideoAttachment from a file and wraps it in an SDK custom message.
 */
package im.yixin.qiye.module.session.helper;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.module.audiovideo.attachment.AudioVideoAttachment;
import im.yixin.b.qiye.module.session.attachment.AudioAttachment;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentListener;
import im.yixin.b.qiye.module.session.attachment.ExternContactAttachment;
import im.yixin.b.qiye.module.session.attachment.ExtraAttachment;
import im.yixin.b.qiye.module.session.attachment.FileAttachment;
import im.yixin.b.qiye.module.session.attachment.FolderAttachment;
import im.yixin.b.qiye.module.session.attachment.ForwardAttachment;
import im.yixin.b.qiye.module.session.attachment.ImageAttachment;
import im.yixin.b.qiye.module.session.attachment.LocationShareAttachment;
import im.yixin.b.qiye.module.session.attachment.NoticeAttachment;
import im.yixin.b.qiye.module.session.attachment.P2PCustomAttachment;
import im.yixin.b.qiye.module.session.attachment.QuestionAttachment;
import im.yixin.b.qiye.module.session.attachment.ReplyAttachment;
import im.yixin.b.qiye.module.session.attachment.RoamingDividerAttachment;
import im.yixin.b.qiye.module.session.attachment.SessionCustomAttachment;
import im.yixin.b.qiye.module.session.attachment.SessionIdHelper;
import im.yixin.b.qiye.module.session.attachment.SnapChatAttachment;
import im.yixin.b.qiye.module.session.attachment.TeamCustomAttachment;
import im.yixin.b.qiye.module.session.attachment.UrlShareAttachment;
import im.yixin.b.qiye.module.session.attachment.VideoAttachment;
import im.yixin.b.qiye.module.session.teamMsgReply.attachment.TeamReplyAttachment;

import java.io.File;

/**
 * What kind of thing a message's payload is, for the menus and the batch checks, and the video
 * message built from a recorded or picked file.
 */
public class MessageAttachments {

    /** Pictures and videos kept as files. */
    public static boolean isMediaAttachment(MsgAttachment attachment) {
        // MergeMsgHelper.digestOf relies on this same pair, and then tells video from image to
        // pick its label.
        return attachment instanceof VideoAttachment || attachment instanceof ImageAttachment;
    }

    /** Text cards with their own layout. */
    public static boolean isRichTextAttachment(MsgAttachment attachment) {
        // CustomAttachment is listed, so any subclass of it also counts as rich text.
        return attachment instanceof ReplyAttachment || attachment instanceof TeamReplyAttachment
                || attachment instanceof ForwardAttachment || attachment instanceof ExtraAttachment
                || attachment instanceof NoticeAttachment || attachment instanceof QuestionAttachment
                || attachment instanceof CustomAttachment;
    }

    /**
     * Only UrlShareAttachment instances, or subclasses of it, count as links.
     */
    public static boolean isLinkAttachment(MsgAttachment attachment) {
        return attachment instanceof UrlShareAttachment;
    }

    /**
     * Emoji are recognised by being instances of CustomAttachmentListener; a null attachment gives
     * false.
     */
    public static boolean isEmojiAttachment(MsgAttachment attachment) {
        return attachment instanceof CustomAttachmentListener;
    }

    /** Cards of a person or a conversation. */
    public static boolean isCardAttachment(MsgAttachment attachment) {
        // Person cards are ExternContactAttachment instances and conversation cards are
        // SessionIdHelper instances; anything else, including null, gives false.
        return attachment instanceof ExternContactAttachment || attachment instanceof SessionIdHelper;
    }

    /** Files and folders that can be kept in the cloud disk. */
    public static boolean isCloudFileAttachment(MsgAttachment attachment) {
        // AudioAttachment is counted with files and folders, so voice payloads pass this check
        // too.
        return attachment instanceof FileAttachment || attachment instanceof FolderAttachment
                || attachment instanceof AudioAttachment;
    }

    /**
     * Rows that only make sense in the chat they were made in: local welcome rows, dividers,
     * call records, live location and burn-after-reading pictures.
     */
    public static boolean isUnsupportedAttachment(MsgAttachment attachment) {
        // A match on any one of the seven listed classes, or a subclass of one, returns true; null
        // returns false.
        return attachment instanceof TeamCustomAttachment || attachment instanceof P2PCustomAttachment
                || attachment instanceof SessionCustomAttachment || attachment instanceof RoamingDividerAttachment
                || attachment instanceof AudioVideoAttachment || attachment instanceof LocationShareAttachment
                || attachment instanceof SnapChatAttachment;
    }

    /**
     * Only success counts; every other status returns false.
     */
    public static boolean isStatusSendable(MsgStatusEnum status) {
        return status == MsgStatusEnum.success;
    }

    /**
     * Text, pictures, voice, files, app cards and links can be kept in favourites.
     */
    public static boolean isFavorable(IMMessage message) {
        // A null message gives false instead of throwing.
        if (message == null) {
            return false;
        }
        MsgTypeEnum type = message.getMsgType();
        // These four SDK types qualify whatever attachment they carry.
        if (type == MsgTypeEnum.text || type == MsgTypeEnum.image || type == MsgTypeEnum.audio
                || type == MsgTypeEnum.file) {
            return true;
        }
        MsgAttachment a = message.getAttachment();
        // Any other type must be custom and carry one of these five app attachments. For example,
        // a custom message with a VideoAttachment returns false.
        return type == MsgTypeEnum.custom && (a instanceof ImageAttachment || a instanceof FileAttachment
                || a instanceof AudioAttachment || a instanceof ExtraAttachment || a instanceof UrlShareAttachment);
    }

    /**
     * A video is sent as the app's own payload: the file plus its length, frame size and
     * orientation.
     */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName, int orientation) {
        VideoAttachment attachment = new VideoAttachment();
        attachment.setPath(file.getAbsolutePath());
        attachment.setSize(file.length());
        // A null displayName falls back to the file's own name.
        attachment.setDisplayName(displayName != null ? displayName : file.getName());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension is the text after the last dot. clip.mp4 gives mp4, a name with no dot
        // gives null, and a trailing dot gives an empty string.
        attachment.setExtension(dot >= 0 ? name.substring(dot + 1) : null);
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        attachment.setOrientation(orientation);
        // The result is a custom-type message, so isFavorable rejects it (VideoAttachment is not
        // among its five classes) and digestOf gives it the video label.
        return MessageBuilder.createCustomMessage(sessionId, sessionType, attachment);
    }
}
