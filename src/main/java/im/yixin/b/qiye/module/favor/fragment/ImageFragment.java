/*
 * Shows a picture favourite as one ImageView that Glide fills from the attachment's URL.
 * adjustViewBounds keeps the picture's aspect ratio inside the scroll view.
 */
package im.yixin.b.qiye.module.favor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.favor.model.FavorModel;

/**
 * A picture favourite: the picture.
 */
public class ImageFragment extends FavorContentFragment {

    public static ImageFragment newInstance(FavorModel favor) {
        return withFavor(new ImageFragment(), favor);
    }

    @Override
    protected View createContent(LayoutInflater inflater) {
        ImageView image = new ImageView(inflater.getContext());
        image.setAdjustViewBounds(true);
        ImageAttachment attachment = (ImageAttachment) FavorHelper.getAttach(favor);
        // With no URL the view stays blank. Glide.with(this) ties the load to this fragment's
        // lifecycle.
        if (attachment.getUrl() != null) {
            Glide.with(this).load(attachment.getUrl()).into(image);
        }
        return image;
    }
}
