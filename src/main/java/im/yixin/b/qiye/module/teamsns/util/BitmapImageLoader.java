/*
 * Decodes a picture in two passes over the content resolver: a bounds-only pass reads its size, a
 * power-of-two sample factor is chosen from the longer side and maxSize, and a second stream is
 * decoded with that factor. A null Uri, a stream that cannot be opened, undecodable data or an
 * IOException or RuntimeException all give null instead of throwing, and each opened stream is
 * closed in a finally block.
 */
package im.yixin.b.qiye.module.teamsns.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture (file or content Uri) into memory, scaled down so its longer side is about the
 * given size.
 */
public class BitmapImageLoader {

    private final Context context;

    private final int maxSize;

    public BitmapImageLoader(Context context, int maxSize) {
        // Keeps the application context when there is one, so a loader that outlives a screen does
        // not hold that screen's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A zero or negative size falls back to 1280.
        this.maxSize = maxSize > 0 ? maxSize : 1280;
    }

    public Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (!decode(uri, bounds)) {
            return null;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Doubles the factor while halving once more still leaves the longer side at or above
        // maxSize. For example, 3000 with maxSize 1280: 1500 ≥ 1280 gives 2, then 750 stops it, so
        // the picture is decoded about 1500 pixels long.
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private boolean decode(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            // With inJustDecodeBounds no bitmap comes back, so only the reported sizes show
            // whether the data was an image.
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
