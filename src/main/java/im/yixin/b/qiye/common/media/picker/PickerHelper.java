package im.yixin.b.qiye.common.media.picker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import im.yixin.b.qiye.common.media.picker.activity.PickImageActivity;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.file.FileUtils;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.common.util.storage.FileType;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.qiye.R;

import java.io.File;

/**
 * Starts picking pictures from the album or taking one with the camera (through
 * PickImageActivity); the answer comes to the activity's onActivityResult.
 */
public class PickerHelper {

    /**
     * How to pick. Some values go by two names, as the callers set them: crop / cropEnabled,
     * titleResId / title, maxCount / maxSelectCount, width / outputWidth, height / outputHeight,
     * sendButtonText / confirmText.
     */
    public static class PickerOption {
        public int titleResId;
        public int title;
        public boolean multiSelect;
        public int maxCount;
        public int maxSelectCount;
        public boolean crop;
        public boolean cropEnabled;
        public int width;
        public int height;
        public int outputWidth;
        public int outputHeight;
        public String sendButtonText;
        public String confirmText;
        public boolean showSendButton;
        public boolean showOriginal;
    }

    private static String title(Activity activity, PickerOption option) {
        int id = option.titleResId != 0 ? option.titleResId : option.title;
        return id == 0 ? null : activity.getString(id);
    }

    private static int or(int a, int b) {
        return a > 0 ? a : b;
    }

    public static void pickImage(Activity activity, int requestCode, PickerOption option) {
        PickImageActivity.start(activity, requestCode, PickImageActivity.FROM_ALBUM, null, option.multiSelect,
                Math.max(1, or(option.maxSelectCount, option.maxCount)), option.crop || option.cropEnabled, false,
                or(option.outputWidth, option.width), or(option.outputHeight, option.height), null,
                title(activity, option), false);
    }

    public static void pickFromAlbum(Activity activity, int requestCode, PickerOption option) {
        pickImage(activity, requestCode, option);
    }

    public static void openAlbum(Activity activity, int requestCode, PickerOption option) {
        pickImage(activity, requestCode, option);
    }

    /**
     * The photo is written to a new file in the app's temp folder.
     */
    public static void takePhoto(Activity activity, int requestCode, PickerOption option) {
        String path = FilePathUtil.buildPath(StringUtils.makeRandomName() + ".jpg", FileType.TYPE_TEMP);
        PickImageActivity.start(activity, requestCode, PickImageActivity.FROM_CAMERA, path, false, 1,
                option.crop || option.cropEnabled, false, or(option.outputWidth, option.width),
                or(option.outputHeight, option.height), null, title(activity, option), false);
    }

    public static void openCamera(Activity activity, int requestCode, PickerOption option) {
        takePhoto(activity, requestCode, option);
    }

    /**
     * Puts the picked picture into a preview's intent: the original as "OrigImageFilePath", a
     * compressed copy as "ImageFilePath". False (and a toast) when there is no usable picture.
     */
    public static boolean preparePreviewIntent(Intent out, Intent data, Activity activity) {
        String path = data == null ? null : data.getStringExtra("file_path");
        File compressed = TextUtils.isEmpty(path) ? null : FileUtils.compressImage(new File(path), "image/jpeg");
        if (compressed == null) {
            ToastUtil.show(activity, R.string.picker_image_error);
            return false;
        }
        out.putExtra("OrigImageFilePath", path);
        out.putExtra("ImageFilePath", compressed.getAbsolutePath());
        out.putExtra("from_local", data.getBooleanExtra("from_local", false));
        return true;
    }
}
