/*
 * Labels an IM SDK call record as a voice or video call, with its length when it has one.
 */
package im.yixin.b.qiye.module.session.message;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * The record an IM call left: voice or video and how long it lasted.
 */
public class AvChatMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        AVChatAttachment a = (AVChatAttachment) message.getAttachment();
        if (a == null) {
            return "";
        }
        String kind = AppContextHolder.getString(a.getType() == AVChatType.VIDEO ? R.string.video_call : R.string.audio_call);
        int seconds = a.getDuration();
        // The duration is already in seconds here, e.g. 75 shows as 01:15; 0 or less shows the
        // kind alone.
        return seconds > 0 ? kind + " " + String.format("%02d:%02d", seconds / 60, seconds % 60) : kind;
    }
}
