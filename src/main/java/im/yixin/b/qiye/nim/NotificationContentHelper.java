package im.yixin.b.qiye.nim;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The text a message's push notification shows.
 */
public class NotificationContentHelper {

    /**
     * A text message shows its text; other kinds show what they are. hideContent shows only that a
     * message came.
     */
    public static String handleMessageNotice(IMMessage message, boolean hideContent) {
        if (hideContent) {
            return "你收到一条新消息";
        }
        switch (message.getMsgType()) {
            case text:
                return message.getContent();
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
            case avchat:
                return "[通话]";
            default:
                return TextUtils.isEmpty(message.getContent()) ? "[消息]" : message.getContent();
        }
    }
}
