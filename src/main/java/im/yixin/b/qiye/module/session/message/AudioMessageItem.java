/*
 * Shows a voice message as a text label with its length and its playing state, and plays or stops
 * it on tap through the shared SessionState player.
 */
package im.yixin.b.qiye.module.session.message;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.session.audio.SessionState;
import im.yixin.qiye.R;

import java.io.File;

/**
 * A voice message: its length; tapping plays it (or stops it).
 */
public class AudioMessageItem extends TextMessageItem {

    @Override
    protected String getDisplayText() {
        String path = localPath();
        // The duration comes from the local file in milliseconds and is cut to whole seconds, e.g.
        // 12800 becomes 12 and shows as 12 followed by a double quote; with no file, or 0 seconds,
        // the length is left off.
        long seconds = path == null ? 0 : durationOf(path) / 1000;
        // The label reads as playing when this message's uuid is the one the player holds.
        boolean playing = TextUtils.equals(SessionState.getInstance(context).getPlayingUuid(), message.getUuid());
        return AppContextHolder.getString(playing ? R.string.audio_playing : R.string.audio_message)
                + (seconds > 0 ? " " + seconds + "\"" : "");
    }

    private String localPath() {
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return null;
        }
        FileAttachment a = (FileAttachment) message.getAttachment();
        // Prefers the save path when that file exists, then falls back to the attachment's own
        // path; returns null when neither file exists.
        String path = a.getPathForSave();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = a.getPath();
        }
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : null;
    }

    private static long durationOf(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Any failure to open the file or parse the value counts as 0, and release runs in
            // every case.
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onItemClick() {
        SessionState state = SessionState.getInstance(context);
        boolean started = state.play(message.getUuid(), localPath());
        // The panel's target follows the player, and redrawing the whole list lets the row that
        // was playing before drop its playing label.
        getPanel().target = started ? message : null;
        getPanel().notifyDataSetChanged();
    }
}
