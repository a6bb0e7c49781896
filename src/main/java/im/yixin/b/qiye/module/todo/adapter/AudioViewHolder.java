/*
 * Binds a voice task to a player row, loading its recording and showing the text and deadline only
 * once the player calls back.
 */
package im.yixin.b.qiye.module.todo.adapter;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.module.todo.widget.AudioPlayerView;
import im.yixin.qiye.R;

/**
 * A voice task row (item_audio_task, an AudioPlayerView): plays the recording; its text shows on
 * "to text".
 */
public class AudioViewHolder extends BaseViewHolder {
    private AudioPlayerView playerView;

    @Override
    protected int getResId() {
        return R.layout.item_audio_task;
    }

    @Override
    protected void inflate() {
        playerView = (AudioPlayerView) view;
    }

    @Override
    protected void refresh(Object item) {
        Task task = (Task) item;
        playerView.setPlayer(task.getId(), task.getVoiceUrl(), task.getVoiceTime(), task.getVoiceSize());
        // Holders are reused across rows, so the text is cleared first; otherwise a previous
        // task's text would show before this task's callback fires.
        playerView.setText(null);
        playerView.setAudioListener(() -> playerView.setText(TextViewHolder.describe(task)));
        ((TasksAdapter) getAdapter()).bindRow(view, position, task);
    }
}
