/*
 * Keeps one process-wide audio player for voice clips, each named by a uuid and a file path. play
 * toggles or replaces the current clip, and stop releases the player and clears all playing state.
 * The stream switch restarts a playing clip so the new route takes effect. The listener hears the
 * uuid when a clip starts and null when one stops, including at natural completion.
 */
package im.yixin.b.qiye.module.session.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

/**
 * Plays the voice messages of a chat, one at a time, through the speaker or the earpiece.
 * headsetFlag is set while a headset was just unplugged during playback.
 */
public class SessionState {

    public interface OnPlayListener {
        void onPlayChanged(String playingUuid);
    }

    /**
     * Static and shared across instances; stop clears it on every stop, whatever the reason.
     */
    public static boolean headsetFlag = false;

    private static SessionState instance;

    private final Context context;
    private final AudioManager audioManager;
    private MediaPlayer player;
    private String playingUuid;
    private String playingPath;
    /**
     * Read only when a player is built, so a change applies to the next play; that is why a stream
     * switch restarts the clip.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private OnPlayListener listener;

    /**
     * The first caller's application context is kept, or its own context when that is null;
     * contexts passed in later calls are ignored.
     */
    public static synchronized SessionState getInstance(Context context) {
        if (instance == null) {
            instance = new SessionState(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private SessionState(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public String getPlayingUuid() {
        return isPlaying() ? playingUuid : null;
    }

    /**
     * Starts the clip (or stops it when it is the one playing).
     */
    public boolean play(String uuid, String path) {
        // Calling play for the clip that is playing stops it and returns false, so the same call
        // toggles playback.
        if (TextUtils.equals(uuid, playingUuid) && isPlaying()) {
            stop();
            return false;
        }
        // Stops any other clip first, so at most one player exists.
        stop();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setLegacyStreamType(streamType).build());
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
            playingUuid = uuid;
            playingPath = path;
            notifyChanged();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            return false;
        }
    }

    public void stop() {
        if (player != null) {
            // MediaPlayer.stop throws in some states, such as before prepare completed; ignoring
            // it keeps release running.
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
        boolean had = playingUuid != null;
        playingUuid = null;
        playingPath = null;
        headsetFlag = false;
        if (had) {
            notifyChanged();
        }
    }

    /**
     * 0 plays through the earpiece (voice call stream), any other value through the speaker. A
     * clip that is playing restarts on the new stream.
     */
    public void switchAudioStream(int stream) {
        // For example, switchAudioOutput(true) passes 0, which picks STREAM_VOICE_CALL, turns the
        // speakerphone off and restarts a playing clip from its start.
        int type = stream == 0 ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
        if (type == streamType) {
            return;
        }
        streamType = type;
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(type == AudioManager.STREAM_MUSIC);
        }
        restart();
    }

    /**
     * True routes to the earpiece, false back to the speaker.
     */
    public void switchAudioOutput(boolean earpiece) {
        switchAudioStream(earpiece ? 0 : 1);
    }

    public boolean isEarpiece() {
        return streamType == AudioManager.STREAM_VOICE_CALL;
    }

    private void restart() {
        if (isPlaying()) {
            // Copied before stop, which clears both; with playingUuid then null, play starts the
            // clip instead of toggling it off.
            String uuid = playingUuid;
            String path = playingPath;
            stop();
            play(uuid, path);
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onPlayChanged(playingUuid);
        }
    }
}
