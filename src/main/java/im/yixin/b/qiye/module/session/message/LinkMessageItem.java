/*
 * Displays a shared link as a card with title, description and preview image, and opens the link
 * in the in-app web view when tapped. bindData caches the attachment's UrlShare in linkShare,
 * which onItemClick reads later. A tap before the first bind, or on a link with an empty URL,
 * therefore does nothing. Every image load uses one options object that is built once for the
 * class.
 */
package im.yixin.b.qiye.module.session.message;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import im.yixin.b.qiye.model.image.ImageLoaderHelper;
import im.yixin.b.qiye.module.session.attachment.UrlShareAttachment;
import im.yixin.b.qiye.module.teamsns.model.UrlShare;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.qiye.R;

public class LinkMessageItem extends BaseMessageItem {
    /**
     * The options are shared by all instances. Images are cached in memory and on disk, and a
     * loading picture is shown while fetching. The default link picture appears when loading fails
     * or the URI is empty. Images are decoded at a power-of-two sample size in RGB_565, and the
     * view is reset before each load so a recycled row does not briefly show the previous image.
     */
    private static DisplayImageOptions displayOptions;

    static {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.im_picture_image_loading)
                .showImageOnFail(R.drawable.im_link_default)
                .showImageForEmptyUri(R.drawable.im_link_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    protected TextView linkTitle;
    protected TextView linkDesc;
    protected ImageView linkImage;
    protected UrlShare linkShare;

    @Override
    protected int getLayoutId() {
        return R.layout.message_item_link;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.file_transport_right;
    }

    @Override
    protected void findViews() {
        linkTitle = (TextView)findViewById(R.id.link_title);
        linkDesc = (TextView)findViewById(R.id.link_desc);
        linkImage = (ImageView)findViewById(R.id.link_image);
    }

    @Override
    protected void bindData() {
        // The cast assumes this item is only chosen for messages whose attachment is a
        // UrlShareAttachment.
        linkShare = ((UrlShareAttachment)message.getAttachment()).getLink();
        linkTitle.setText(linkShare.getTitle());
        linkDesc.setText(linkShare.getDesc());
        ImageLoaderHelper.displayImage(linkShare.getImg(), linkImage, displayOptions);
    }

    @Override
    protected void onItemClick() {
        if (null != linkShare && !TextUtils.isEmpty(linkShare.getUrl())) {
            WebViewActivity.start(context, linkShare.getUrl());
        }
    }
}
