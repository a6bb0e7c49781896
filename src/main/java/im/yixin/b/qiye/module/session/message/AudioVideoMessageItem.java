/*
 * Labels a one-to-one call record with its call kind and outcome, and on tap starts a new call of
 * the same kind to the chat's peer through AudioVideoHelper.
 */
package im.yixin.b.qiye.module.session.message;

import android.app.Activity;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.AudioVideoHelper;
import im.yixin.b.qiye.module.audiovideo.attachment.AudioVideoAttachment;
import im.yixin.qiye.R;

/**
 * The record of a one-to-one call; tapping it calls back the same way.
 */
public class AudioVideoMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        AudioVideoAttachment a = (AudioVideoAttachment) message.getAttachment();
        if (a == null) {
            return "";
        }
        String kind = AppContextHolder.getString(a.isVideo() ? R.string.video_call : R.string.audio_call);
        // Missed, rejected and canceled calls show their outcome; any other state shows the talk
        // time.
        switch (a.getState()) {
            case AudioVideoAttachment.STATE_MISSED:
                return kind + " " + AppContextHolder.getString(R.string.av_call_missed);
            case AudioVideoAttachment.STATE_REJECTED:
                return kind + " " + AppContextHolder.getString(R.string.av_call_rejected);
            case AudioVideoAttachment.STATE_CANCELED:
                return kind + " " + AppContextHolder.getString(R.string.av_call_canceled);
            default:
                // The duration is in milliseconds and is shown as minutes and seconds, e.g. 125000
                // becomes 125 s and shows as 02:05.
                long seconds = a.getDuration() / 1000;
                return kind + " " + String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
    }

    @Override
    protected void onItemClick() {
        AudioVideoAttachment a = (AudioVideoAttachment) message.getAttachment();
        // Starting a call needs an Activity context; otherwise the tap does nothing.
        if (a == null || !(context instanceof Activity)) {
            return;
        }
        // In a one-to-one chat the session id is the peer's account, and it is passed for both
        // account arguments.
        String peer = message.getSessionId();
        AudioVideoHelper.startCall((Activity) context, peer, peer,
                (a.isVideo() ? AVChatType.VIDEO : AVChatType.AUDIO).getValue(), 1);
    }
}
