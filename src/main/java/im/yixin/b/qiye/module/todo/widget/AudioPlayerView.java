/*
 * Plays one task's voice recording and can show its converted text underneath. The constructor
 * builds the view: a row holding the play/stop button, the length and the "to text" link, then a
 * hidden text line. Tapping the button toggles between play and stop. play creates a MediaPlayer
 * that prepares asynchronously and starts itself once ready. Completion, an error, detaching the
 * view, destroy or a new recording all lead to stop, which releases the player. The static playing
 * field is shared by every instance, so starting one view stops whichever other view is playing.
 */
package im.yixin.b.qiye.module.todo.widget;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.qiye.R;

/**
 * Plays a voice task: a play/stop button with the length, a "to text" link that reaches the
 * AudioListener, and a line for the text once shown. One player plays at a time.
 */
public class AudioPlayerView extends LinearLayout {

    public interface AudioListener {
        void onToText();
    }

    /**
     * The single view that currently owns a player, shared across all instances. Only play sets
     * it, and only that view's stop clears it.
     */
    private static AudioPlayerView playing;

    private final TextView playButton;
    private final TextView lengthView;
    private final TextView toTextView;
    private final TextView textView;
    /**
     * Non-null from a successful play until stop, including while the player is still preparing.
     * It doubles as the play/stop state that toggle and isPlaying read.
     */
    private MediaPlayer player;
    private String url;
    private long taskId;
    private AudioListener audioListener;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new TextView(context);
        playButton.setText("▶");
        playButton.setTextSize(20);
        lengthView = new TextView(context);
        toTextView = new TextView(context);
        toTextView.setText(R.string.todo_speech_to_text);
        // Converts 12 dp of horizontal padding to pixels. For example, density 2.0 gives 24 px on
        // each side of the length.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        lengthView.setPadding(pad, 0, pad, 0);
        bar.addView(playButton);
        // Weight 1 with zero width makes the length take all spare space, which pushes the "to
        // text" link to the right end.
        bar.addView(lengthView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(toTextView);
        textView = new TextView(context);
        textView.setVisibility(GONE);
        addView(bar);
        addView(textView);
        playButton.setOnClickListener(v -> toggle());
        toTextView.setOnClickListener(v -> {
            if (audioListener != null) {
                audioListener.onToText();
            }
        });
    }

    /**
     * The recording of a task: its url, length in seconds and size in bytes.
     */
    public void setPlayer(long taskId, String url, int seconds, long size) {
        // Only a different task id or url stops playback. Rebinding the same recording (the same
        // id and url) keeps it playing and just refreshes the length text.
        if (this.taskId != taskId || !TextUtils.equals(this.url, url)) {
            stop();
        }
        this.taskId = taskId;
        this.url = url;
        // Shows the length with a trailing double quote. For example, 15 seconds is shown as 15".
        lengthView.setText(seconds + "\"");
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * The text shown under the player; null hides it.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
        // Empty text hides the line as well as null, so clearing the text also removes its space.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public boolean isPlaying() {
        return player != null;
    }

    private void toggle() {
        if (player != null) {
            stop();
        } else {
            play();
        }
    }

    private void play() {
        // Without a url there is nothing to play, so the button stays at play.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Stops the other view first so two recordings never sound at once. This happens before
        // the new player is built, so it applies even if setup below fails.
        if (playing != null && playing != this) {
            playing.stop();
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
            mp.setDataSource(url);
            // start runs only after the asynchronous prepare finishes. Calling start earlier would
            // fail on an unprepared player.
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.setOnCompletionListener(p -> stop());
            // Returning true marks the error handled, so the completion listener is not also
            // called for it.
            mp.setOnErrorListener((p, what, extra) -> {
                stop();
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            // On a setup failure the half-built player is released and no state changes. The
            // button keeps showing play.
            mp.release();
            return;
        }
        player = mp;
        playing = this;
        playButton.setText("■");
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Only clears the shared reference when this view holds it, so stopping an idle view
        // cannot wipe another view's playback.
        if (playing == this) {
            playing = null;
        }
        playButton.setText("▶");
    }

    public void destroy() {
        stop();
        audioListener = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player when the view leaves the window, so nothing keeps playing and the
        // static reference does not keep the view.
        stop();
    }

}
