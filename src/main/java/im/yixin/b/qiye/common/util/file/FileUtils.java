package im.yixin.b.qiye.common.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import im.yixin.b.qiye.common.util.image.BitmapDecoder;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.common.util.storage.FileType;
import im.yixin.b.qiye.common.util.text.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Images to send: scaled and re-encoded copies, media scanning and display sizes.
 */
public class FileUtils {

    /**
     * A copy of the image, at most 1280 px a side, encoded as the mime type (JPEG or PNG) in the
     * temp folder; null when the image cannot be read or written.
     */
    public static File compressImage(File image, String mimeType) {
        Bitmap bitmap = BitmapDecoder.decodeFile(image.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        boolean png = "image/png".equalsIgnoreCase(mimeType);
        File out = new File(FilePathUtil.buildPath(StringUtils.makeRandomName() + (png ? ".png" : ".jpg"), FileType.TYPE_TEMP));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, os);
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    public static File processImageFile(File image, String mimeType) {
        return compressImage(image, mimeType);
    }

    /**
     * Lets the gallery see the file.
     */
    public static void scanMedia(Context context, File file) {
        if (file != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    public static void scanMediaFile(Context context, File file) {
        scanMedia(context, file);
    }

    /**
     * Width and height for showing a w x h image: the longer side brought within [min, max],
     * keeping the aspect ratio.
     */
    public static int[] calcDisplaySize(int w, int h, int min, int max) {
        if (w <= 0 || h <= 0) {
            return new int[]{min, min};
        }
        float longer = Math.max(w, h);
        float scale = longer > max ? max / longer : (longer < min ? min / longer : 1f);
        return new int[]{Math.round(w * scale), Math.round(h * scale)};
    }
}
