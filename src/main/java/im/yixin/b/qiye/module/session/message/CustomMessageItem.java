/*
 * Shows a sticker from the message's custom attachment as a bare 110dp image in the bubble, loaded
 * through the sticker Loader from the attachment's emoji info; tapping hands the whole message to
 * the sticker preview screen.
 */
package im.yixin.b.qiye.module.session.message;

import im.yixin.b.qiye.module.session.attachment.CustomAttachmentListener;
import im.yixin.b.qiye.module.sticker.activity.PreviewStickerActivity;
import im.yixin.b.qiye.module.sticker.loader.Loader;
import im.yixin.b.qiye.module.sticker.view.StickerImageView;
import im.yixin.b.qiye.network.http.res.EmojiInfo;

/**
 * An emoji picture without a bubble; tapping previews it (and offers to collect it).
 */
public class CustomMessageItem extends BaseMessageItem {

    protected StickerImageView stickerImage;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getBackgroundResId() {
        return 0;
    }

    @Override
    protected void findViews() {
        // The image is built in code rather than inflated; adjustViewBounds with the picture-row
        // max width keeps wide stickers in proportion instead of stretching them.
        stickerImage = new StickerImageView(context);
        stickerImage.setAdjustViewBounds(true);
        stickerImage.setMaxWidth(MediaMessageItem.getMaxWidth());
        bubbleView.addView(stickerImage, new android.widget.FrameLayout.LayoutParams(dp(110), dp(110)));
    }

    @Override
    protected void bindData() {
        // Casts the attachment to CustomAttachmentListener, so only messages carrying such an
        // attachment may be bound to this row.
        EmojiInfo info = ((CustomAttachmentListener) message.getAttachment()).getEmojiInfoData();
        Loader.getInstance().load(stickerImage, false, true, null, info.getCategory(), info.getName(), info.getUrl(),
                info.getSuffix(), true);
    }

    @Override
    protected void onItemClick() {
        PreviewStickerActivity.start(context, message);
    }
}
