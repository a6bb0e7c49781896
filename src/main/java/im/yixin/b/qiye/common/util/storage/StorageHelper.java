package im.yixin.b.qiye.common.util.storage;

import android.content.Context;

import im.yixin.b.qiye.model.app.AppContextHolder;

import java.io.File;

/**
 * The app's folders, under its external files folder (internal when there is none). Each is
 * created when asked for.
 */
public class StorageHelper {

    static String dir(String name) {
        Context context = AppContextHolder.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getTempDir() {
        return dir(FileType.TYPE_TEMP.folder);
    }

    public static String getDownloadDir() {
        return dir("download");
    }

    public static String getLogDirPath() {
        return dir("log");
    }
}
