package im.yixin.b.qiye.module.sticker.loader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import im.yixin.b.qiye.module.sticker.manager.SystemEmojiDataCache;
import im.yixin.b.qiye.module.sticker.view.StickerImageView;

/**
 * Draws stickers: built-in ones from the app's assets, collected ones from their url. Animated
 * stickers (gif) play unless only a still thumbnail is asked for.
 */
public class Loader {

    public interface LoadListener {
        void onLoaded(ImageView view, boolean success);
    }

    private static final Loader instance = new Loader();

    public static Loader getInstance() {
        return instance;
    }

    private Loader() {
    }

    /**
     * @param thumb     draw a still first frame only
     * @param animate   let an animated sticker play
     * @param listener  told when the picture is set, may be null
     * @param fromNet   the picture may be fetched from url when it is not built in
     */
    public void load(ImageView view, boolean thumb, boolean animate, LoadListener listener,
                     String category, String name, String url, String suffix, boolean fromNet) {
        if (view == null) {
            return;
        }
        if (view instanceof StickerImageView) {
            ((StickerImageView) view).setStickerKey(category + "/" + name);
        }
        String source = SystemEmojiDataCache.getInstance().getAssetUri(category, name, suffix);
        if (source == null && fromNet && !TextUtils.isEmpty(url)) {
            source = url;
        }
        if (source == null) {
            view.setImageDrawable(null);
            if (listener != null) {
                listener.onLoaded(view, false);
            }
            return;
        }
        boolean gif = "gif".equalsIgnoreCase(suffix) || source.toLowerCase().endsWith(".gif");
        try {
            RequestBuilder<?> request = gif && animate && !thumb
                    ? Glide.with(view).asGif().load(source)
                    : Glide.with(view).asBitmap().load(source);
            into(request, view, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoaded(view, false);
            }
        }
    }

    private static <T> void into(RequestBuilder<T> request, final ImageView view, final LoadListener listener) {
        if (listener != null) {
            request = request.listener(new RequestListener<T>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                    listener.onLoaded(view, false);
                    return false;
                }

                @Override
                public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onLoaded(view, true);
                    return false;
                }
            });
        }
        request.diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }
}
