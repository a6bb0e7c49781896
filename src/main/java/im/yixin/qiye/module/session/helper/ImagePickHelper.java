/*
 * Turns picker and camera-preview result Intents into callback calls, one per file. The
 * single-result overload picks one path by the original flag, with fallbacks. The album overload
 * collects paths from a list extra and from the file_path extra, pairs each video with its
 * PickedMedia by index, and skips files that don't exist.
 */
package im.yixin.qiye.module.session.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import im.yixin.b.qiye.common.media.picker.model.PickedMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the picture picker or the camera preview returned and hands each picked file to the
 * callback: pictures with whether the original was asked for, videos with their media info.
 */
public class ImagePickHelper {

    public interface ImagePickCallback {
        void sendImage(File file, boolean isOrig, String displayName);

        void sendVideo(File file, PickedMedia pickedMedia, String displayName);
    }

    /**
     * After the camera preview: the processed picture in "ImageFilePath", the original in
     * "OrigImageFilePath".
     */
    public static void handlePickResult(Intent data, ImagePickCallback callback) {
        if (data == null || callback == null) {
            return;
        }
        boolean orig = data.getBooleanExtra("is_original", false);
        // With the original asked for, the original is tried first; if it is empty, the processed
        // picture and then "file_path" are tried. For example, orig true with only "ImageFilePath"
        // set sends the processed file, still marked as original.
        String path = data.getStringExtra(orig ? "OrigImageFilePath" : "ImageFilePath");
        if (TextUtils.isEmpty(path)) {
            path = data.getStringExtra("ImageFilePath");
        }
        if (TextUtils.isEmpty(path)) {
            path = data.getStringExtra("file_path");
        }
        // Sends nothing when no path was found; unlike the album overload, the file is not checked
        // to exist.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            callback.sendImage(file, orig, file.getName());
        }
    }

    public static void handlePreviewResult(Intent data, ImagePickCallback callback) {
        handlePickResult(data, callback);
    }

    /**
     * From the album: one or more files ("file_path" as text or list; media info in
     * "picked_media" when given).
     */
    public static void handlePickResult(Context context, Intent data, ImagePickCallback callback) {
        if (data == null || callback == null) {
            return;
        }
        boolean orig = data.getBooleanExtra("is_original", false);
        List<String> paths = new ArrayList<>();
        ArrayList<String> list = data.getStringArrayListExtra("file_path_list");
        if (list != null) {
            paths.addAll(list);
        }
        // "file_path" may be a single String or a List; list entries go through String.valueOf, so
        // a null entry becomes "null", which then fails exists() and is skipped.
        Object single = data.getExtras() != null ? data.getExtras().get("file_path") : null;
        if (single instanceof String) {
            paths.add((String) single);
        } else if (single instanceof List) {
            for (Object o : (List<?>) single) {
                paths.add(String.valueOf(o));
            }
        }
        List<PickedMedia> medias = null;
        Serializable extra = data.getSerializableExtra("picked_media");
        if (extra instanceof List) {
            medias = new ArrayList<>();
            for (Object o : (List<?>) extra) {
                // Entries that aren't PickedMedia are kept as null so that indexes still line up
                // with paths.
                medias.add(o instanceof PickedMedia ? (PickedMedia) o : null);
            }
        }
        // The index counts every path, including images and missing files, so video i takes media
        // entry i; a shorter or absent media list gives null.
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            if (!file.exists()) {
                continue;
            }
            if (isVideo(file.getName())) {
                PickedMedia media = medias != null && i < medias.size() ? medias.get(i) : null;
                callback.sendVideo(file, media, file.getName());
            } else {
                callback.sendImage(file, orig, file.getName());
            }
        }
    }

    private static boolean isVideo(String name) {
        // Lower-casing makes "CLIP.MP4" a video; any other extension, e.g. ".webm", is sent as a
        // picture.
        String lower = name.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov") || lower.endsWith(".mkv");
    }
}
