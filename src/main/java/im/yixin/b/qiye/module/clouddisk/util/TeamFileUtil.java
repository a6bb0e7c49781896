package im.yixin.b.qiye.module.clouddisk.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Local file helpers for team files.
 */
public class TeamFileUtil {

    public static boolean exist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The extension after the last dot, lower case, without the dot; "" when there is none.
     */
    public static String getSuffix(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isGifFile(String name) {
        return "gif".equals(getSuffix(name));
    }

    /**
     * Copies src over dst, creating dst's folders.
     */
    public static void copyFile(String srcPath, String dstPath) throws IOException {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            copyFile(srcPath, out);
        }
    }

    /**
     * Writes src to out (left open).
     */
    public static void copyFile(String srcPath, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(srcPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
