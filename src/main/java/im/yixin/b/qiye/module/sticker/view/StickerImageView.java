package im.yixin.b.qiye.module.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for a sticker; it remembers which sticker it shows so a late load for another one
 * is dropped.
 */
public class StickerImageView extends ImageView {

    private String stickerKey;

    public StickerImageView(Context context) {
        super(context);
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getStickerKey() {
        return stickerKey;
    }

    public void setStickerKey(String stickerKey) {
        this.stickerKey = stickerKey;
    }
}
