package im.yixin.b.qiye.common.util.storage;

import java.io.File;

/**
 * Paths of files the app writes.
 */
public class FilePathUtil {

    /**
     * Folder for downloads, ending with a separator.
     */
    public static String getDownloadDir() {
        return StorageHelper.getDownloadDir() + File.separator;
    }

    /**
     * Folder where pictures saved "to the device" go.
     */
    public static String getSavePath(boolean endWithSeparator) {
        String dir = StorageHelper.dir("save");
        return endWithSeparator ? dir + File.separator : dir;
    }

    public static String getSaveDirectory() {
        return getSavePath(true);
    }

    public static String buildPath(String fileName, FileType type) {
        return StorageHelper.dir(type.folder) + File.separator + fileName;
    }

    public static String getWritePath(String fileName, FileType type) {
        return buildPath(fileName, type);
    }
}
