/*
 * Base for plus-menu actions that pick images or videos and send them as messages; subclasses
 * decide only how the picker screen is opened. A click builds a PickerOption with up to nine
 * items, the constructor's multi-select flag, 720-square output and a send button. It hands the
 * option to openPicker under a request code tied to this action's position. Local selections are
 * sent straight through ImagePickHelper. A camera shot is compressed, copied to the gallery when
 * allowed, and shown in a preview screen whose result either sends it or reopens the picker for a
 * retake.
 */
package im.yixin.b.qiye.module.session.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.common.util.file.FileUtils;
import im.yixin.b.qiye.common.util.storage.FileType;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.common.media.picker.PickerHelper.PickerOption;
import im.yixin.b.qiye.common.media.picker.activity.PickImageActivity;
import im.yixin.b.qiye.common.media.picker.activity.PreviewImageFromCameraActivity;
import im.yixin.b.qiye.common.media.picker.model.PickedMedia;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.module.session.helper.ImagePickHelper;
import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.qiye.R;

import java.io.File;

public abstract class ImageAction extends SessionAction {
    private static final int PICK_IMAGE_COUNT = 9;                  // 最多可选图片数量
    public static final long HUGE_IMAGE_SIZE = 100 * 1024 * 1024;  // 图片大小分级
    public static final int IMAGE_MAX_SIZE = 10 * 1024 * 1024;  // 图片最大大小
    private static final int PORTRAIT_IMAGE_WIDTH = 720;            // 头像宽度
    /**
     * Set by showSelector just before openPicker, so these hold the option and request code of the
     * most recent click.
     */
    protected PickerOption mOption;
    protected int mRequestCode;

    /**
     * Never reassigned, so every picker is opened with cropping off.
     */
    private boolean crop = false;
    private boolean multiSelect;

    public static final String JPG = ".jpg";
    public static final String MIME_JPEG = "image/jpeg";

    protected ImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    @Override
    public void onClick() {
        super.onClick();

        // The base code 4 is packed with the panel position; for example, index 0 gives (1<<8)+4 =
        // 260.
        int requestCode = makeRequestCode(4);
        showSelector(getTitleId(), requestCode, multiSelect);
    }

    protected abstract void openPicker(Context context, int requestCode, PickerOption option);
    
    private void showSelector(int title, int requestCode, boolean multiSelect) {
        PickerOption option = new PickerOption();
        option.titleResId = title;
        option.multiSelect = multiSelect;
        option.maxCount = PICK_IMAGE_COUNT;
        option.crop = crop;
        option.width = PORTRAIT_IMAGE_WIDTH;
        option.height = PORTRAIT_IMAGE_WIDTH;
        option.showSendButton = true;
        option.sendButtonText = getActivity().getString(R.string.send);

        mRequestCode = requestCode;
        mOption = option;

        // Subclasses receive the same option and code that were just stored in the fields.
        openPicker(getActivity(), mRequestCode, mOption);
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted here; codes other than 4 and 6 are ignored.
        switch (requestCode) {
            case 4:
                onPickImageActivityResult(requestCode, data);
                break;
            case 6:
                onPreviewImageActivityResult(requestCode, data);
                break;
            default:
                break;
        }
    }

    private void onPickImageActivityResult(int requestCode, Intent data) {
        // A missing result intent only shows the pick-error toast.
        if (data == null) {
            Context cx = getActivity();
            ToastUtil.show(cx, cx.getString(R.string.picker_image_error));

            return;
        }
        // A local selection is sent directly. Without the flag, the result goes through
        // compression and the preview screen first.
        if (data.getBooleanExtra("from_local", false)) {
            sendImageAfterSelfImagePicker(data);
        } else {
            Intent previewIntent = new Intent();
            if (!handleImagePath(previewIntent, data)) {
                return;
            }

            previewIntent.setClass(getActivity(), PreviewImageFromCameraActivity.class);
            // The preview's result comes back under code 6, packed with this action's position.
            getActivity().startActivityForResult(previewIntent, makeRequestCode(6));
        }
    }

    private boolean handleImagePath(Intent previewData, Intent data) {
        // An empty or missing path shows the error toast, and no preview opens.
        String path = data.getStringExtra("file_path");
        if (TextUtils.isEmpty(path)) {
            Context cx = getActivity();
            ToastUtil.show(cx, cx.getString(R.string.picker_image_error));

            return false;
        }

        File origImageFile = new File(path);
        previewData.putExtra("OrigImageFilePath", path);
        // The preview receives both paths: the original file and the compressed JPEG.
        File imageFile = FileUtils.compressImage(origImageFile, MIME_JPEG);

        //照相机获取照片 自动存入相册
        if (!data.getExtras().getBoolean("from_local", true)) {
            // The gallery copy is made before the compression result is checked, so it happens
            // even if compression fails.
            savePicture(path);
        }

        if (imageFile == null) {
            Context cx = getActivity();
            ToastUtil.show(cx, cx.getString(R.string.picker_image_error));

            return false;
        }

        // The compressed file is registered with the media scanner before its path goes to the
        // preview.
        FileUtils.scanMedia(getActivity(), imageFile);
        previewData.putExtra("ImageFilePath", imageFile.getAbsolutePath());

        return true;
    }

    public void savePicture(String path) {

        // Without write-storage permission the save is skipped silently, and no permission request
        // is made here.
        if (ActivityCompat.checkSelfPermission(AppContextHolder.getAppContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }

        FileSizeFormatter.saveToGallery(getActivity(), path);
    }

    /**
     * 拍照、预览后，发送图片
     */
    private void sendImageAfterPreviewPhotoActivityResult(Intent data) {
        // Unlike the local path, handlePickResult is called here without an activity. A video
        // callback with null media info sends nothing.
        ImagePickHelper.handlePickResult(data, new ImagePickHelper.ImagePickCallback() {
            @Override
            public void sendImage(File file, boolean isOrig, String orig) {
                onPickedImage(file, isOrig, orig);
            }

            @Override
            public void sendVideo(File file, PickedMedia pickedMedia, String orig) {
                if (pickedMedia != null) {
                    onPickedVideo(file, orig, pickedMedia.getWidth(), pickedMedia.getHeight(), pickedMedia.getVideoDuration());
                }

            }
        });
    }

    /**
     * 从本地选择后，发送图片或视频
     */
    private void sendImageAfterSelfImagePicker(Intent data) {
        // Images and videos from a local selection go to the same onPickedImage and onPickedVideo
        // handlers as the preview path.
        ImagePickHelper.handlePickResult(getActivity(), data, new ImagePickHelper.ImagePickCallback() {
            @Override
            public void sendImage(File file, boolean isOrig, String orig) {
                onPickedImage(file, isOrig, orig);
            }

            @Override
            public void sendVideo(File file, PickedMedia pickedMedia, String orig) {
                if (pickedMedia != null) {
                    onPickedVideo(file, orig, pickedMedia.getWidth(), pickedMedia.getHeight(), pickedMedia.getVideoDuration());
                }

            }
        });
    }

    private void onPreviewImageActivityResult(int requestCode, Intent data) {
        if (data == null) {
            return;
        }
        // RESULT_SEND sends the result. RESULT_RETAKE builds a new temporary JPEG path and
        // restarts the picker. With neither flag, nothing happens.
        if (data.getBooleanExtra("RESULT_SEND", false)) {
            sendImageAfterPreviewPhotoActivityResult(data);
        } else if (data.getBooleanExtra("RESULT_RETAKE", false)) {
            // The temporary name is a generated string plus ".jpg", placed in the temp storage
            // area.
            String dstImagePath = FilePathUtil.buildPath(StringUtils.generateName() + JPG, FileType.TYPE_TEMP);

            if (requestCode == 6) {
                // The retake reopens the picker under packed code 4, so its result re-enters
                // onPickImageActivityResult.
                PickImageActivity.start(getActivity(), makeRequestCode(4),
                        2, dstImagePath);
            }

        }
    }

    /**
     * ***********************选择照片回调**********************
     */
    protected void onPickedVideo(File imageFile, String origin, int width, int height, long duration) {
        // The video's duration, size and rotation put into the message are read from the file
        // itself through getMediaInfo.
        MessageHelper.MediaInfo mi = MessageHelper.getMediaInfo(imageFile);
        IMMessage msg = MessageHelper.createVideoMessage(getAccount(), getSessionType(), imageFile, mi.duration, mi.width, mi.height, origin, mi.rotation);
        sendMessage(msg);
    }

    protected void onPickedImage(File imageFile, boolean isOriginal, String origin) {
        if (imageFile != null && imageFile.exists()) {
            // A null or nonexistent file is dropped silently. The message name falls back to the
            // file's own name when origin is empty.
            IMMessage msg = MessageHelper.createMediaMessage(getAccount(), getSessionType(), imageFile, TextUtils.isEmpty(origin) ? imageFile.getName() : origin, isOriginal);
            sendMessage(msg);
        }
    }

    public static long getImageOriginSize(IMMessage msg) {
        // Stays -1 when the remote extension is null, lacks a numeric "orImageSize", or anything
        // else throws. For example, a stored Integer 2048 returns 2048L.
        long orSize = -1;
        try {
            orSize = ((Number) msg.getRemoteExtension().get("orImageSize")).longValue();
        } catch (Exception e) {
        }
        return orSize;
    }
}
