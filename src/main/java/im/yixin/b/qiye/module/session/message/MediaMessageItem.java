/*
 * Shared base for rows that show a file's picture: findViews either builds a thumbnail frame in
 * code or looks up the inflated views, and bindData loads the thumbnail and shows the progress
 * views while the message is sending or its attachment is transferring. Subclasses choose the path
 * through getLayoutId, may add views to the code-built frame, and can reshape the percentage
 * through transformText.
 */
package im.yixin.b.qiye.module.session.message;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import im.yixin.qiye.R;

import java.io.File;

/**
 * Rows that show a picture of their file (images, videos): the thumbnail, at most getMaxWidth
 * wide, with a progress bar while the file goes up or down.
 */
public abstract class MediaMessageItem extends BaseMessageItem {

    protected ImageView thumbView;
    /**
     * Only found in an inflated layout; the code-built frame has no cover, so it stays null there
     * and bindData skips it.
     */
    protected View progressCover;
    protected TextView progressLabel;

    /**
     * Widest a picture row may be: 45% of the screen.
     */
    public static int getMaxWidth() {
        // Uses the system display width in pixels: on a 1080-pixel-wide screen this is 486, and
        // the code-built thumbnail is then 486 by 364.
        return (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.45f);
    }

    /**
     * The progress text as this row shows it.
     */
    protected String transformText(String text) {
        return text;
    }

    @Override
    protected int getBackgroundResId() {
        return 0;
    }

    @Override
    protected void findViews() {
        // A zero layout id means nothing was inflated, so the thumbnail, spinner and percentage
        // label are stacked in a FrameLayout added to the bubble; subclasses that extend that
        // frame depend on this branch.
        if (getLayoutId() == 0) {
            FrameLayout frame = new FrameLayout(context);
            thumbView = new ImageView(context);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(thumbView, new FrameLayout.LayoutParams(getMaxWidth(), getMaxWidth() * 3 / 4));
            thumbProgressBar = new ProgressBar(context);
            frame.addView(thumbProgressBar, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER));
            progressLabel = new TextView(context);
            progressLabel.setTextColor(Color.WHITE);
            frame.addView(progressLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            bubbleView.addView(frame);
            return;
        }
        thumbView = (ImageView) findViewById(R.id.message_item_thumb_thumbnail);
        thumbProgressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) findViewById(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected void bindData() {
        // Non-file attachments give null, which loadThumb turns into the loading placeholder.
        FileAttachment attachment = message.getAttachment() instanceof FileAttachment ? (FileAttachment) message.getAttachment() : null;
        if (thumbView != null && thumbView.getLayoutParams() != null) {
            thumbView.setMaxWidth(getMaxWidth());
        }
        loadThumb(attachment);
        // Either state counts as transferring, so the spinner shows both while an outgoing message
        // is sending and while its attachment moves.
        boolean transferring = message.getStatus() == MsgStatusEnum.sending
                || message.getAttachStatus() == AttachStatusEnum.transferring;
        if (thumbProgressBar != null) {
            thumbProgressBar.setVisibility(transferring ? View.VISIBLE : View.GONE);
        }
        if (progressCover != null) {
            progressCover.setVisibility(transferring ? View.VISIBLE : View.GONE);
        }
        if (progressLabel != null) {
            // The tracker's fraction is scaled and truncated: 0.456 becomes 45 and the label reads
            // "45%" unless transformText changes it.
            int percent = (int) (getProgressTracker().getProgress(message) * 100);
            progressLabel.setVisibility(transferring ? View.VISIBLE : View.GONE);
            progressLabel.setText(transformText(percent + "%"));
        }
    }

    /**
     * The file on this device when it is there, else its address.
     */
    protected void loadThumb(FileAttachment attachment) {
        if (thumbView == null) {
            return;
        }
        if (attachment == null) {
            thumbView.setImageResource(R.drawable.im_picture_image_loading);
            return;
        }
        Object source = null;
        // Prefers the saved copy, falls back to the original path, and uses the URL only when
        // neither file exists on disk; with nothing at all the placeholder stays.
        String path = attachment.getPathForSave();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = attachment.getPath();
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            source = new File(path);
        } else if (!TextUtils.isEmpty(attachment.getUrl())) {
            source = attachment.getUrl();
        }
        if (source == null) {
            thumbView.setImageResource(R.drawable.im_picture_image_loading);
            return;
        }
        // Glide failures are caught and printed, leaving whatever the view showed before.
        try {
            Glide.with(context).load(source).into(thumbView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
