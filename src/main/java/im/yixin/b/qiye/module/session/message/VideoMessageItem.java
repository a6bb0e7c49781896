/*
 * Extends the code-built picture frame with a centered play icon and a bottom-end duration label,
 * and opens the file preview on tap.
 */
package im.yixin.b.qiye.module.session.message;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.b.qiye.module.session.activity.FilePreviewActivity;
import im.yixin.b.qiye.module.session.attachment.VideoAttachment;
import im.yixin.qiye.R;

/**
 * A video: its first frame with a play mark and its length; tapping opens it.
 */
public class VideoMessageItem extends MediaMessageItem {

    private TextView durationLabel;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Relies on getLayoutId returning 0, so the thumbnail's parent is the FrameLayout made by
        // MediaMessageItem.findViews.
        FrameLayout frame = (FrameLayout) thumbView.getParent();
        ImageView play = new ImageView(context);
        play.setImageResource(R.drawable.nim_message_video_play);
        frame.addView(play, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
        durationLabel = new TextView(context);
        durationLabel.setTextColor(Color.WHITE);
        frame.addView(durationLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The duration is in milliseconds and cut to whole seconds: 125000 ms gives "2:05"; a
        // non-video attachment shows "0:00".
        long seconds = message.getAttachment() instanceof VideoAttachment
                ? ((VideoAttachment) message.getAttachment()).getDuration() / 1000 : 0;
        durationLabel.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onItemClick() {
        // Passes the spinner's visibility, which bindData sets from the transferring state, as the
        // first flag.
        FilePreviewActivity.start(context, message, thumbProgressBar.getVisibility() == android.view.View.VISIBLE, false);
    }
}
