package im.yixin.b.qiye.common.util.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.qiye.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Sizes and kinds of the files the app shows, opens and sends.
 */
public class FileSizeFormatter {

    /**
     * Images from this size on are sent and shown as files.
     */
    private static final long LARGE_IMAGE = 10L * 1024 * 1024;

    /**
     * Files above this size are not forwarded.
     */
    private static final long FORWARD_LIMIT = 100L * 1024 * 1024;

    private static final Set<String> PREVIEWABLE = new HashSet<>(Arrays.asList(
            ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".pdf", ".txt",
            ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx"));

    /**
     * "512B", "1.5KB", "2.0MB", "1.2GB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    public static String formatSizeWithUnit(long bytes) {
        return formatSize(bytes);
    }

    /**
     * Opens the file in an app that shows its type; tells the user when there is none.
     */
    public static void openFile(Activity activity, String path, String suffix, String name) {
        String ext = suffix == null ? "" : suffix.replace(".", "").toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)),
                mime != null ? mime : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, name));
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtil.show(activity, R.string.open_file_no_app);
        }
    }

    /**
     * Adds the image to the device's gallery.
     */
    public static void saveToGallery(Activity activity, String path) {
        File file = new File(path);
        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, file.getName(), null);
        } catch (FileNotFoundException e) {
            return;
        }
        FileUtils.scanMedia(activity, file);
    }

    public static void saveImageToAlbum(Activity activity, String path) {
        saveToGallery(activity, path);
    }

    public static boolean isPreviewableExtension(String extension) {
        return extension != null && PREVIEWABLE.contains(extension.toLowerCase(Locale.US));
    }

    private static long attachmentSize(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        return attachment instanceof FileAttachment ? ((FileAttachment) attachment).getSize() : 0;
    }

    public static boolean isLargeImage(IMMessage message) {
        return message.getAttachment() instanceof ImageAttachment && attachmentSize(message) >= LARGE_IMAGE;
    }

    /**
     * Messages that cannot be forwarded at all: voice, calls, notifications and tips.
     */
    public static boolean isUnsupported(IMMessage message) {
        MsgTypeEnum type = message.getMsgType();
        return type == MsgTypeEnum.audio || type == MsgTypeEnum.avchat
                || type == MsgTypeEnum.notification || type == MsgTypeEnum.tip;
    }

    /**
     * Files too large to forward.
     */
    public static boolean isRestricted(IMMessage message) {
        return attachmentSize(message) > FORWARD_LIMIT;
    }

    /**
     * The extension sent with a file, image or video message: its size in bytes.
     */
    public static Map<String, Object> createRemoteExtension(IMMessage message) {
        Map<String, Object> extension = new HashMap<>();
        extension.put("fileSize", attachmentSize(message));
        return extension;
    }
}
