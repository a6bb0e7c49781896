/*
 * Shows a sticker message as an image with no bubble background or tips, capped at
 * MediaMessageItem's maximum width, and opens the sticker preview when tapped. bindData passes the
 * attachment's category, chartlet, URL and suffix to Loader, and returns early when there is no
 * attachment.
 */
package im.yixin.b.qiye.module.session.message;

import android.widget.ImageView;

import im.yixin.b.qiye.module.session.attachment.StickerAttachment;
import im.yixin.b.qiye.module.sticker.activity.PreviewStickerActivity;
import im.yixin.b.qiye.module.sticker.loader.Loader;
import im.yixin.qiye.R;

public class StickerMessageItem extends BaseMessageItem {

    private ImageView stickerImage;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_sticker;
    }

    @Override
    protected int getBackgroundResId() {
        return 0;
    }

    @Override
    protected int getTipsResId() {
        return 0;
    }

    @Override
    protected void findViews() {
        stickerImage = (ImageView) findViewById(R.id.message_item_sticker_image);
        // The width cap is applied once when the views are found, not on every bind.
        stickerImage.setMaxWidth(MediaMessageItem.getMaxWidth());
    }

    @Override
    protected void bindData() {
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        if (null == attachment) {
            return;
        }
        Loader.getInstance().load(stickerImage, false, true, null, attachment.getCategory(), attachment.getChartlet(), attachment.getUrl(), attachment.getSuffix(), true);
    }

    @Override
    protected void onItemClick() {
        PreviewStickerActivity.start(context, message);
    }
}
