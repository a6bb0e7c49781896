/*
 * Maps a file name or suffix to a drawable by its lowercase extension, falling back to the unknown
 * icon. resolveIcon takes the text after the last dot and passes it to getIconResId, which strips
 * one leading dot and matches known extensions.
 */
package im.yixin.b.qiye.module.file;

import android.text.TextUtils;

import im.yixin.qiye.R;

import java.util.Locale;

/**
 * The icon of a file by its kind, from its name or its suffix.
 */
public class FileIconResolver {

    /**
     * @param name a file name such as "report.pdf"
     */
    public static int resolveIcon(String name) {
        // A name with no dot gives the unknown icon, and a name ending in a dot passes "" and gets
        // it too; "archive.tar.gz" uses only "gz".
        if (TextUtils.isEmpty(name) || name.lastIndexOf('.') < 0) {
            return R.drawable.file_ic_unknown;
        }
        return getIconResId(name.substring(name.lastIndexOf('.') + 1));
    }

    /**
     * @param suffix the part after the last dot, with or without the dot
     */
    public static int getIconResId(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return R.drawable.file_ic_unknown;
        }
        String s = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        // Locale.US keeps lowercasing fixed; under a Turkish default locale "AVI" would become
        // "avı" and miss the video case.
        switch (s.toLowerCase(Locale.US)) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.file_ic_word;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.file_ic_excel;
            case "ppt":
            case "pptx":
                return R.drawable.file_ic_ppt;
            case "pdf":
                return R.drawable.file_ic_pdf;
            case "txt":
            case "log":
            case "md":
                return R.drawable.file_ic_txt;
            case "zip":
            case "rar":
            case "7z":
            case "gz":
            case "tar":
                return R.drawable.file_ic_zip;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.file_ic_image;
            case "mp3":
            case "aac":
            case "amr":
            case "wav":
            case "m4a":
                return R.drawable.file_ic_audio;
            case "mp4":
            case "3gp":
            case "mov":
            case "avi":
            case "mkv":
                return R.drawable.file_ic_video;
            default:
                return R.drawable.file_ic_unknown;
        }
    }
}
