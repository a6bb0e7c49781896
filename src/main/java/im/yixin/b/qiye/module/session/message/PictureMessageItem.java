/*
 * A picture message built on MediaMessageItem, which provides thumbView and thumbProgressBar.
 * Tapping a large image that is not yet saved locally opens the file preview screen and passes
 * whether the thumbnail progress bar is visible. Any other tap opens the image explorer, starting
 * from the thumbnail's on-screen rectangle. transformText returns its input unchanged and bindData
 * defers wholly to the parent.
 */
package im.yixin.b.qiye.module.session.message;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import im.yixin.b.qiye.common.util.file.FileHelper;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.module.session.activity.BaseMessageActivity;
import im.yixin.b.qiye.module.session.activity.ExplorerIMImageActivity;
import im.yixin.b.qiye.module.session.activity.FilePreviewActivity;
import im.yixin.qiye.R;

public class PictureMessageItem extends MediaMessageItem {

    @Override
    protected String transformText(String text) {
        return text;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void onItemClick() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        if (FileSizeFormatter.isLargeImage(message) && !FileHelper.isExist(attachment.getPathForSave())) {
            // 超大图
            FilePreviewActivity.start(context, message, thumbProgressBar.getVisibility() == View.VISIBLE, true);
        } else {
            // The cast requires this item's context to be an Activity.
            ExplorerIMImageActivity.start((Activity) context, message, computeThumbRect(), true);
        }
    }

    /**
     * Hides the input panel first when hosted in a BaseMessageActivity, then measures the
     * thumbnail. For example, a 200x150 thumbnail at screen point (100, 400) gives Rect(100, 400,
     * 300, 550).
     */
    private Rect computeThumbRect() {
        if (context instanceof BaseMessageActivity) {
            ((BaseMessageActivity) context).getMessageFragment().getInputPanel().hide();
        }
        int[] location = new int[2];
        thumbView.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + thumbView.getWidth(), location[1] + thumbView.getHeight());
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

}
