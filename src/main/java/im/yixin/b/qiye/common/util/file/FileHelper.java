package im.yixin.b.qiye.common.util.file;

import java.io.File;
import java.io.IOException;

public class FileHelper {

    /**
     * The file at path, created with its folders when missing; null when it cannot be created.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
