/*
 * An invisible screen for picking pictures. start packs the options into extras. onCreate hands
 * off to the camera, or to a content chooser for the album. onActivityResult collects the returned
 * content uris, copies each one through copy (optionally cropping it, or reading a video's size
 * and length), and answers the caller. captureUri is the only state shared across these steps: it
 * is saved across recreation and its MediaStore row is deleted on every way out of camera mode.
 */
package im.yixin.b.qiye.common.media.picker.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import im.yixin.b.qiye.common.media.picker.model.PickedMedia;
import im.yixin.b.qiye.common.media.picker.model.PickerType;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.common.util.storage.FileType;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.qiye.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * An invisible screen that lets the user pick pictures from the album (from = 1) or take one with
 * the camera (from = 2), copies them into the app's files (the first, or only, one to outPath when
 * given) and answers with "from_local" (true for the album), "file_path", "file_path_list" and
 * "picked_media". crop cuts the picture to outputWidth x outputHeight; keepOriginal (and a sticker
 * source) keeps the picked file byte for byte.
 */
public class PickImageActivity extends Activity {

    /**
     * Values of the "from" extra; anything other than FROM_CAMERA opens the album.
     */
    public static final int FROM_ALBUM = 1;

    public static final int FROM_CAMERA = 2;

    /**
     * Request codes of this screen's own launches, which let onActivityResult tell a camera answer
     * from an album answer.
     */
    private static final int REQUEST_PICK = 1;

    private static final int REQUEST_CAPTURE = 2;

    /**
     * The MediaStore row the camera writes into. It is set only in camera mode and deleted once
     * the photo is copied, cancelled or cannot be taken.
     */
    private Uri captureUri;

    /**
     * Picks a single image with no crop, default size, no title and no videos.
     */
    public static void start(Activity activity, int requestCode, int from, String outPath) {
        start(activity, requestCode, from, outPath, false, 1, false, false, 0, 0, null, null, false);
    }

    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxCount, boolean crop, boolean keepOriginal, int outputWidth, int outputHeight,
                             PickerType.PickerSource source, String title, boolean allowVideo) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("out_path", outPath);
        intent.putExtra("multi_select", multiSelect);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("crop", crop);
        // A sticker source forces keep_original, which stops copy from cropping.
        intent.putExtra("keep_original", keepOriginal || source == PickerType.PickerSource.Sticker);
        intent.putExtra("output_width", outputWidth);
        intent.putExtra("output_height", outputHeight);
        intent.putExtra("title", title);
        intent.putExtra("allow_video", allowVideo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated while the pick is still open, only the row is restored. Launching again
        // would open a second picker; the pending answer still comes to onActivityResult.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("capture_uri");
            return;
        }
        Intent intent = getIntent();
        if (intent.getIntExtra("from", FROM_ALBUM) == FROM_CAMERA) {
            // An empty row gives the camera a content uri to write the full-size photo into. That
            // uri, not the returned data, is what gets read later.
            captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startForResult(capture, REQUEST_CAPTURE);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType(intent.getBooleanExtra("allow_video", false) ? "*/*" : "image/*");
            if (intent.getBooleanExtra("allow_video", false)) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            // Several picked items come back in ClipData, a single one in getData.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getBooleanExtra("multi_select", false));
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            String title = intent.getStringExtra("title");
            startForResult(Intent.createChooser(pick, title), REQUEST_PICK);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capture_uri", captureUri);
    }

    /**
     * If no app can handle the intent, the empty row is removed and the screen closes cancelled,
     * so the caller is not left waiting.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            if (captureUri != null) {
                getContentResolver().delete(captureUri, null, null);
            }
            ToastUtil.show(this, R.string.picker_image_error);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancel, the unused row is deleted so no empty image entry is left behind.
        if (resultCode != RESULT_OK) {
            if (captureUri != null) {
                getContentResolver().delete(captureUri, null, null);
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (requestCode == REQUEST_CAPTURE) {
            uris.add(captureUri);
        } else if (data != null && data.getClipData() != null) {
            // The count is capped at max_count, and at least 1. For example, 5 picked with
            // max_count 3 gives the first 3.
            int max = Math.max(1, getIntent().getIntExtra("max_count", 1));
            for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < max; i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<PickedMedia> medias = new ArrayList<>();
        for (Uri uri : uris) {
            // Only the first file that copies successfully goes to out_path. If the first uri
            // fails, paths is still empty, so the next uri takes out_path.
            String outPath = paths.isEmpty() ? getIntent().getStringExtra("out_path") : null;
            PickedMedia media = copy(uri, outPath);
            if (media != null) {
                paths.add(media.getAbsolutePath());
                medias.add(media);
            }
        }
        // In camera mode the row is deleted even when the copy failed, because the photo is only
        // kept as the app's copy.
        if (requestCode == REQUEST_CAPTURE) {
            getContentResolver().delete(captureUri, null, null);
        }
        // Nothing could be copied, so the screen answers cancelled with a toast instead of an
        // empty list.
        if (paths.isEmpty()) {
            ToastUtil.show(this, R.string.picker_image_error);
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("from_local", requestCode == REQUEST_PICK);
            result.putExtra("file_path", paths.get(0));
            result.putStringArrayListExtra("file_path_list", paths);
            result.putExtra("picked_media", medias);
            // is_original is always false here, whatever keep_original says.
            result.putExtra("is_original", false);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Copies the picked file into the app's files; null when it cannot be read.
     */
    private PickedMedia copy(Uri uri, String outPath) {
        String mime = getContentResolver().getType(uri);
        boolean video = mime != null && mime.startsWith("video/");
        // The extension comes from the mime type: video becomes .mp4, a type ending in gif becomes
        // .gif, and anything else, an unknown type included, becomes .jpg.
        String extension = video ? ".mp4" : (mime != null && mime.endsWith("gif") ? ".gif" : ".jpg");
        String path = TextUtils.isEmpty(outPath)
                ? FilePathUtil.buildPath(StringUtils.makeRandomName() + extension, FileType.TYPE_TEMP) : outPath;
        File file = new File(path);
        // The parent folders are created so a caller's out_path in a folder that does not exist
        // yet can still be written.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // The content resolver can return null for a uri with no readable stream.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        // Videos are never cropped.
        if (video) {
            return videoMedia(path);
        }
        Intent intent = getIntent();
        // Cropping happens only when it is asked for and the original is not kept.
        if (intent.getBooleanExtra("crop", false) && !intent.getBooleanExtra("keep_original", false)) {
            cropTo(path, intent.getIntExtra("output_width", 0), intent.getIntExtra("output_height", 0));
        }
        // Only the bounds are decoded, which gives the size of the final file, after any crop,
        // without loading its pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Pictures have duration 0.
        return new PickedMedia(path, bounds.outWidth, bounds.outHeight, 0);
    }

    private static PickedMedia videoMedia(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Metadata comes back as strings; parse turns a missing or non-numeric value into 0.
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return new PickedMedia(path, width, height, duration);
        } catch (RuntimeException e) {
            return new PickedMedia(path, 0, 0, 0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private static int parse(String number) {
        try {
            return number == null ? 0 : Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Cuts the middle of the picture to the width x height shape and scales it to that size.
     */
    private static void cropTo(String path, int width, int height) {
        // A missing width or height, such as the 0 that start's short form passes, leaves the copy
        // as it is.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        // The picture is scaled until it covers the target, then the middle is cut out. For
        // example, 4000x3000 to 200x200 scales to about 267x200 and keeps the middle 200x200.
        // RECYCLE_INPUT frees the source bitmap.
        Bitmap cropped = ThumbnailUtils.extractThumbnail(source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        try (OutputStream out = new FileOutputStream(path)) {
            // The result always overwrites the copied file as JPEG at quality 90.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
            // the uncropped copy stays
        }
    }
}
