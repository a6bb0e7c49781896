/*
 * Handles the camera entry of the chat input panel. It offers a choice between taking a photo and
 * recording a video, asks for the permissions each needs, and then sends the result as a message
 * in the current session. For photos, showSelector builds the picker options and saves them in
 * mRequestCode and mOption before openPicker runs, so onRequestPermissionsResult can reopen the
 * camera with the same settings after permission is granted. onActivityResult sends each returned
 * result on by request code: a camera result either goes straight to sending or passes through a
 * preview screen whose result comes back here. Video recording goes through a VideoMessageHelper
 * that is created lazily and sends the finished clip from its listener.
 */
package im.yixin.b.qiye.module.session.action;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.media.picker.PickerHelper;
import im.yixin.b.qiye.common.media.picker.activity.PreviewImageFromCameraActivity;
import im.yixin.b.qiye.common.media.picker.model.PickedMedia;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.util.AppUtils;
import im.yixin.b.qiye.common.util.file.FileUtils;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.AudioVideoChecker;
import im.yixin.qiye.module.session.helper.ImagePickHelper;
import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.qiye.module.session.helper.VideoMessageHelper;
import im.yixin.qiye.R;

import java.io.File;

public class CameraAction extends SessionAction{
    public static final String MIME_JPEG = "image/jpeg";

    public static final String JPG = ".jpg";

    /**
     * Only the initializer assigns this field, so cropping is always off in the options that
     * showSelector builds.
     */
    private boolean crop = false;

    /**
     * 图片截取后宽度
     */
    private static final int PORTRAIT_IMAGE_WIDTH = 720;

    /**
     * Upper limit on images per pick. It only matters when multiSelect is true, and multiSelect is
     * never set to true in this class.
     */
    private static final int PICK_IMAGE_COUNT = 9;
    /**
     * Set by showSelector just before openPicker and read again after a permission grant, so that
     * the camera reopens with the same request code and options.
     */
    protected int mRequestCode;
    protected PickerHelper.PickerOption mOption;

    /**
     * 语音视频消息接口
     */
    protected VideoMessageHelper videoMessageHelper;

    public CameraAction() {
        super(R.drawable.action_input_add_camera, R.string.input_panel_take);
    }

    private boolean multiSelect;

    /**
     * If AudioVideoChecker reports the camera as unavailable, nothing happens. If CAMERA is denied
     * and context is not an Activity, no request can be made and the call ends silently. Otherwise
     * the camera opens right away or after the grant, through onRequestPermissionsResult with code
     * 1013.
     */
    protected void openPicker(Context context, int requestCode, PickerHelper.PickerOption option) {
        if (AudioVideoChecker.checkAvailable(true)) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA},
                            1013);
                }
            } else {
                PickerHelper.openCamera(getActivity(), requestCode, option);
            }
        }
    }

    /**
     * For code 1026, three permissions were requested. The outcome is judged only by results[0],
     * which is CAMERA because of the order in the request array. Any other request code is
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // 1013：相机权限；1026：相机、录音及存储权限
        if (requestCode == 1013) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                PickerHelper.openCamera(getActivity(), mRequestCode, mOption);
            } else {
                ConfirmDialog.create(getActivity(), R.string.permission_dialog_title,
                        R.string.open_camera_permission, R.string.login_kickout_ok, true, null);
            }
        } else if (requestCode == 1026) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                doRecordVideo();
            } else {
                ConfirmDialog.create(getActivity(), R.string.permission_dialog_title,
                        R.string.open_camera_audio_permission, R.string.login_kickout_ok, true, null);
            }
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // This runs after super.onClick(). With no Activity attached, no dialog can be shown, so
        // the click does nothing.
        if (getActivity() == null) {
            return;
        }
        if(!AudioVideoChecker.checkAvailable(true)){
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        // The first sheet item starts the photo path and the second starts the video path. The
        // labels come from string resources.
        actionSheetDialog.addItem(AppContextHolder.getString(R.string.auto_gen_stringid768), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                takePhoto();
            }
        });
        actionSheetDialog.addItem(AppContextHolder.getString(R.string.auto_gen_stringid769), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                recordVideo();
            }
        });
        actionSheetDialog.show();
        AnalyticsTracker.trackEvent("Plus menu-photograph", null);
    }

    protected void takePhoto() {
        // Request code 12 matches the case 12 branch of onActivityResult, where the camera result
        // is handled.
        int requestCode = makeRequestCode(12);
        // 立即选择
        showSelector(getTitleId(), requestCode, multiSelect);
    }

    protected void recordVideo() {
        // Recording needs all three permissions. If even one is denied, all three are requested
        // again together under code 1026, and recording resumes from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
            doRecordVideo();
        }else{
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1026);
        }
    }

    protected void doRecordVideo() {
        // 录制视频
        int videoRequestCode = makeRequestCode(13);
        // videoHelper() creates the helper on first use, so the listener that sends the recorded
        // clip is always in place before recording starts.
        videoHelper().startRecording(videoRequestCode);
    }

    private void showSelector(int title, int requestCode, boolean multi) {
        // Width and height are both 720, which asks for a square output of that size. showOriginal
        // is false, so no send-original option is offered.
        PickerHelper.PickerOption option = new PickerHelper.PickerOption();
        option.title = title;
        option.multiSelect = multi;
        option.maxCount = PICK_IMAGE_COUNT;
        option.cropEnabled = crop;
        option.width = PORTRAIT_IMAGE_WIDTH;
        option.height = PORTRAIT_IMAGE_WIDTH;
        option.showOriginal = false;
        option.sendButtonText = getActivity().getString(R.string.send);
        // Both fields must be stored before openPicker is called, because openPicker may stop to
        // ask for permission and the grant callback reads them back.
        mRequestCode = requestCode;
        mOption = option;
        openPicker(getActivity(), requestCode, option);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch matches the raw values 12, 6 and 13. Other codes and resultCode are ignored,
        // so a cancelled activity still reaches its branch, usually with null data.
        switch (requestCode) {
            case 12: // 拍照
                onPickImageActivityResult(requestCode, data);
                break;
            case 6: // 拍照后预览
                onPreviewImageActivityResult(requestCode, data);
                break;
            case 13: // 录制视频
                videoHelper().handleResult(data);
                break;
        }
    }

    private void onPickImageActivityResult(int requestCode, Intent data) {
        // A null intent, for example after the camera is cancelled, only shows an error toast.
        if(data==null){
            Context context = getActivity();
            AppUtils.ToastUtil.show(context, context.getString(R.string.picker_image_error));
            return;
        }
        // Images picked from local storage skip the preview and are sent at once. Camera shots
        // first go through handleImagePath and then open PreviewImageFromCameraActivity, whose
        // result comes back under code 6.
        if (data.getBooleanExtra("from_local", false)) {
            sendImageAfterSelfImagePicker(data);
        } else {
            Intent intent = new Intent();
            if (!handleImagePath(intent, data)) {
                return;
            }
            intent.setClass(getActivity(), PreviewImageFromCameraActivity.class);
            getActivity().startActivityForResult(intent, makeRequestCode(6));
        }
    }

    /**
     * 照片文件名处理
     */
    private boolean handleImagePath(Intent rIntent, Intent iIntent) {
        // This fills rIntent with the original path and the processed path for the preview screen.
        // It returns false, after showing a toast, when the path is empty or processing fails.
        String filePath = iIntent.getStringExtra("file_path");
        if (TextUtils.isEmpty(filePath)) {
            Context context = getActivity();
            AppUtils.ToastUtil.show(context, context.getString(R.string.picker_image_error));
            return false;
        }

        File file = new File(filePath);
        rIntent.putExtra("OrigImageFilePath", filePath);
        File imageFile = FileUtils.processImageFile(file, CameraAction.MIME_JPEG);

        // The default is true, so a photo is saved to the gallery only when from_local is present
        // and false. An intent with no extras at all would throw here.
        if (!iIntent.getExtras().getBoolean("from_local", true)) {
            // 保存到相册
            savePicture(filePath);
        }

        // The saving step above runs before this check, so the original shot can reach the gallery
        // even when processing fails and nothing is sent.
        if (imageFile == null) {
            Context context = getActivity();
            AppUtils.ToastUtil.show(context, context.getString(R.string.picker_image_error));

            return false;
        }

        FileUtils.scanMediaFile(getActivity(), imageFile);
        rIntent.putExtra("ImageFilePath", imageFile.getAbsolutePath());

        return true;
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE the save is skipped with no message.
     */
    public void savePicture(String path) {
        if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }
        // 把文件插入到系统图库
        FileSizeFormatter.saveImageToAlbum(getActivity(), path);
    }

    /**
     * 发送预览后选择的图片
     */
    private void sendImageAfterPreviewPhotoActivityResult(Intent data) {
        // This uses the preview screen's result. Images go to onPickedImage, and videos go to
        // onPickedVideo only when their PickedMedia is present, because width, height and duration
        // come from it.
        ImagePickHelper.handlePickResult(data, new ImagePickHelper.ImagePickCallback() {
            @Override
            public void sendImage(File file, boolean sendOriginalImage, String displayName) {
                onPickedImage(file, sendOriginalImage, displayName);
            }

            @Override
            public void sendVideo(File file, PickedMedia pickedMedia, String displayName) {
                if (pickedMedia != null) {
                    onPickedVideo(file, displayName,     pickedMedia.getWidth(), pickedMedia.getHeight(),
                            pickedMedia.getVideoDuration());
                }
            }
        });
    }
    /**
     * 发送选择的图片
     */
    private void sendImageAfterSelfImagePicker(Intent data) {
        // Works the same way as the preview path above, but uses the overload that also takes the
        // Activity.
        ImagePickHelper.handlePickResult(getActivity(), data, new ImagePickHelper.ImagePickCallback() {
            @Override
            public void sendImage(File file, boolean sendOriginalImage, String displayName) {
                onPickedImage(file, sendOriginalImage, displayName);
            }

            @Override
            public void sendVideo(File file, PickedMedia pickedMedia, String displayName) {
                if (pickedMedia != null) {
                    onPickedVideo(file, displayName, pickedMedia.getWidth(), pickedMedia.getHeight(),
                            pickedMedia.getVideoDuration());
                }
            }
        });
    }

    /**
     * 预览某一张图片
     */
    private void onPreviewImageActivityResult(int requestCode, Intent data) {
        // A null intent means the preview was left without a result. Images are sent only when the
        // preview sets RESULT_SEND to true.
        if (data == null) {
            return;
        }
        if (data.getBooleanExtra("RESULT_SEND", false)) {
            sendImageAfterPreviewPhotoActivityResult(data);
        }
    }

    /**
     * 发送视频
     */
    protected void onPickedVideo(File file, String displayName,  int videoWidth, int videoHeight, long videoDurationMs) {
        // A missing or deleted file is dropped with no feedback. The last argument to
        // createVideoMessage is always 0 here.
        if (file != null && file.exists()) {
            sendMessage(MessageHelper.createVideoMessage(getAccount(), getSessionType(), file, videoDurationMs, videoWidth, videoHeight, displayName, 0));
        }
    }

    /**
     * 发送拍照之后的图片
     */
    protected void onPickedImage(File file, boolean isOriginImg, String displayName) {
        if (file != null && file.exists()) {
            // When no display name is given, the file's own name is used. For example, an empty
            // displayName with file IMG_1.jpg sends "IMG_1.jpg".
            sendMessage(MessageHelper.createMediaMessage(getAccount(), getSessionType(), file, TextUtils.isEmpty(displayName) ? file.getName() : displayName, isOriginImg));
        }
    }

    /**
     * ***************************** 音视频消息 **********************************
     */

    private void initVideoMessageHelper() {
        // The recorder's listener reads duration, width and height from the file itself through
        // getMediaInfo, instead of taking them from the recorder.
        videoMessageHelper = new VideoMessageHelper(getActivity(), new VideoMessageHelper.VideoMessageListener() {
            @Override
            public void onVideoRecorded(File file, String display) {
                MessageHelper.MediaInfo mediaInfo = MessageHelper.getMediaInfo(file);
                IMMessage videoMsg = MessageHelper.createVideoMessage(getAccount(), getSessionType(), file, mediaInfo.duration, mediaInfo.width, mediaInfo.height, display, 0);
                sendMessage(videoMsg);
            }
        });
    }

    /**
     * Returns null when MediaPlayer.create returns null or throws; the exception is only printed.
     */
    private MediaPlayer getVideoMediaPlayer(File file) {
        MediaPlayer mp = null;
        try {
            mp = MediaPlayer.create(getActivity(), Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mp;
    }

    /**
     * Creates the helper on the first call and returns the same instance on later calls.
     */
    private VideoMessageHelper videoHelper() {
        if (videoMessageHelper == null) {
            initVideoMessageHelper();
        }

        return videoMessageHelper;
    }
}
