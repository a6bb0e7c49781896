/*
 * Renders a burn-after-reading picture message, viewed by long-pressing the bubble and deleted
 * when the press ends. bindData attaches a touch listener to the bubble, places and shows the tips
 * label, and updates the progress cover and percentage. onItemLongClick opens the viewer only when
 * the message status is success, and it sets opened. When the press is released or cancelled, the
 * listener closes the viewer. If opened is set and the attachment is transferred, it also deletes
 * the message from chat history and both local files, then refreshes the tracker. The opened flag
 * links the long click to that cleanup.
 */
package im.yixin.b.qiye.module.session.message;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import im.yixin.b.qiye.common.util.file.FileHelper;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.module.session.activity.WatchSnapChatPictureActivity;
import im.yixin.b.qiye.module.session.attachment.SnapChatAttachment;
import im.yixin.qiye.R;

public class SnapChatMessageItem extends BaseMessageItem {

    private ImageView snapImage;

    protected View progressCover;

    private TextView progressText;

    /**
     * Set only by a successful long click and cleared after cleanup; while false, ending the press
     * only closes the viewer.
     */
    private boolean opened = false;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_snapchat;
    }

    @Override
    protected int getBackgroundResId() {
        //不需要背景
        return 0;
    }

    @Override
    protected int getTipsResId() {
        return 0;
    }

    @Override
    protected void findViews() {
        snapImage = (ImageView) view.findViewById(R.id.message_item_snap_chat_image);
        // thumbProgressBar is inherited and is assigned here from this layout.
        thumbProgressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressText = (TextView) view.findViewById(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected void bindData() {
        bubbleView.setOnTouchListener(touchListener);
        arrangeTipsLabel();
        updateSnapStatus();
    }

    private void updateSnapStatus() {
        snapImage.setBackgroundResource(isReceived() ? R.drawable.message_view_holder_left_snapchat : R.drawable.message_view_holder_right_snapchat);
        // While sending or transferring, the cover and bar are shown. Otherwise only the cover is
        // hidden and the bar keeps its current visibility. The percentage text is updated in every
        // case.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            thumbProgressBar.setVisibility(View.VISIBLE);
        } else {
            progressCover.setVisibility(View.GONE);
        }
        progressText.setText(StringUtils.formatPercent(getProgressTracker().getProgress(message)));
    }

    @Override
    protected boolean onItemLongClick() {
        if (message.getStatus() == MsgStatusEnum.success) {
            WatchSnapChatPictureActivity.start(context, message);
            opened = true;
            return true;
        }
        return false;
    }

    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // During a move the parent is told not to intercept, so list scrolling does
                    // not cancel the press while the picture is held open.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Interception is allowed again once the press ends, whether or not the
                    // picture was opened.
                    v.getParent().requestDisallowInterceptTouchEvent(false);

                    WatchSnapChatPictureActivity.dismiss();
                    if (opened && message.getAttachStatus() == AttachStatusEnum.transferred) {
                        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                        FileHelper.delete(((SnapChatAttachment) message.getAttachment()).getPath());
                        FileHelper.delete(((SnapChatAttachment) message.getAttachment()).getThumbPath());
                        getProgressTracker().refresh(message);
                        // clear
                        opened = false;
                    }
                    break;
                default:
                    break;
            }

            // Returning false leaves the event unconsumed, so the bubble's own touch handling,
            // including long-click detection, still receives it.
            return false;
        }
    };

    private void arrangeTipsLabel() {
        // The tips label is removed and re-added in the body's parent at index 1 for received
        // messages and index 0 for sent ones, so its side follows the message direction. It is
        // visible only when the status is success.
        View bodyView = findViewById(R.id.message_item_snap_chat_body);
        View tipsLabel = findViewById(R.id.message_item_snap_chat_tips_label);

        ViewGroup parent = (ViewGroup) bodyView.getParent();
        parent.removeView(tipsLabel);
        if (isReceived()) {
            parent.addView(tipsLabel, 1);
        } else {
            parent.addView(tipsLabel, 0);
        }

        if (message.getStatus() == MsgStatusEnum.success) {
            tipsLabel.setVisibility(View.VISIBLE);
        } else {
            tipsLabel.setVisibility(View.GONE);
        }
    }
}
