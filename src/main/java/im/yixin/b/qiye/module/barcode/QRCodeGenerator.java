/*
 * Encodes text as a QR code using UTF-8 and a one-module quiet zone. The resulting module matrix
 * is then copied row by row into an ARGB pixel array, one colour per cell, and a bitmap is built
 * from that array.
 */
package im.yixin.b.qiye.module.barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code pictures, drawn with ZXing.
 */
public class QRCodeGenerator {

    /**
     * A size x size picture of the text's QR code in the given colours; null when the text cannot
     * be encoded.
     */
    public static Bitmap generate(String text, int size, int foreground, int background) {
        if (text == null || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // ZXing's writer can return a matrix larger than size when the code needs more modules
            // than size pixels. That is why width and height are read back from the matrix below.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) lands at y * width + x, which is what createBitmap
                // expects for a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? foreground : background;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
