package im.yixin.b.qiye.model.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;

import java.io.File;

/**
 * The app's image loader (Universal Image Loader), set up on first use.
 */
public class ImageLoaderHelper {

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(AppContextHolder.getContext()));
        }
        return loader;
    }

    public static void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        loader().displayImage(uri, view, options);
    }

    /**
     * The downloaded file of uri, or null when it is not in the disk cache.
     */
    public static File getCacheFile(String uri) {
        File file = DiskCacheUtils.findInCache(uri, loader().getDiskCache());
        return file != null && file.exists() ? file : null;
    }

    /**
     * Drops the decoded images held in memory (on logout).
     */
    public static void clear() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
