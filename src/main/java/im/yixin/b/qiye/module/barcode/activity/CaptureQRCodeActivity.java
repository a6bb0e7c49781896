/*
 * The activity has no screen of its own. onCreate reserves an empty MediaStore image entry and
 * asks a camera app to write the photo there. onActivityResult decodes the photo with ZXing, then
 * passes any text found to BarcodeManager or shows a toast when none is found. The reserved entry
 * is deleted once the result arrives or when the camera cannot be started, and the activity then
 * finishes. The entry's uri is kept in the saved state, so the result can still be read if the
 * activity is rebuilt while the camera is open.
 */
package im.yixin.b.qiye.module.barcode.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.barcode.BarcodeManager;
import im.yixin.qiye.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scanning a QR code: the camera takes a picture of it, ZXing reads it, and BarcodeManager follows
 * what it says.
 */
public class CaptureQRCodeActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    private Uri captureUri;

    public static void start(Context context) {
        Intent intent = new Intent(context, CaptureQRCodeActivity.class);
        // A context that is not an activity has no task to join, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera request is already in flight. Restoring the uri and returning
        // avoids reserving a second entry and opening the camera again.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("capture_uri");
            return;
        }
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (RuntimeException e) {
            if (captureUri != null) {
                getContentResolver().delete(captureUri, null, null);
            }
            ToastUtil.show(this, R.string.picker_image_error);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capture_uri", captureUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            String text = decode(captureUri);
            if (text == null) {
                ToastUtil.show(this, R.string.qrcode_not_found);
            } else {
                BarcodeManager.getInstance().handleResult(this, text);
            }
        }
        // Runs for every result, including a cancelled capture, so the reserved entry is removed
        // in each case.
        if (captureUri != null) {
            getContentResolver().delete(captureUri, null, null);
        }
        finish();
    }

    private String decode(Uri uri) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Loads the photo at half its width and half its height, a quarter of the pixels; e.g.
            // a 4000x3000 photo decodes as 2000x1500.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades decoding speed for a more thorough search for a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(binary, hints).getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // The bitmap is recycled whether the reader finds text or throws.
            bitmap.recycle();
        }
    }
}
