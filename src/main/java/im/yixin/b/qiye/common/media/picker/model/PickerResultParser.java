/*
 * Turns a picker's result intent into PickedMedia objects, using the "picked_media" list first and
 * falling back to bare path extras only when that list yields nothing.
 */
package im.yixin.b.qiye.common.media.picker.model;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a picker answered: "picked_media" (the media), or else the files in "file_path_list"
 * / "file_path".
 */
public class PickerResultParser {

    /**
     * null when the answer holds nothing.
     */
    public static List<PickedMedia> getPickedMedias(Intent data) {
        if (data == null) {
            return null;
        }
        List<PickedMedia> medias = new ArrayList<>();
        Serializable extra = data.getSerializableExtra("picked_media");
        // A value that is not a List, and any element that is not a PickedMedia, is skipped
        // without error.
        if (extra instanceof List) {
            for (Object o : (List<?>) extra) {
                if (o instanceof PickedMedia) {
                    medias.add((PickedMedia) o);
                }
            }
        }
        if (medias.isEmpty()) {
            List<String> paths = data.getStringArrayListExtra("file_path_list");
            // The single "file_path" is used only when there is no "file_path_list".
            if (paths == null && data.getStringExtra("file_path") != null) {
                paths = new ArrayList<>();
                paths.add(data.getStringExtra("file_path"));
            }
            if (paths != null) {
                for (String path : paths) {
                    // Path-only entries have width, height and duration of 0 because the intent
                    // gives nothing more.
                    medias.add(new PickedMedia(path, 0, 0, 0));
                }
            }
        }
        // Callers get null, never an empty list, when nothing was found.
        return medias.isEmpty() ? null : medias;
    }
}
