/*
 * Lets the user write feedback, pick one of three types and optionally attach one picture from the
 * camera or gallery, then submits it. Submitting starts two uploads side by side: the picked image
 * through ResUploadManager, and a zip of the log directory plus the SDK log through NosService.
 * Each upload clears its own busy flag on the main thread and calls submitIfReady, which sends the
 * feedback request only when both flags are false. The reply arrives as a remote in
 * onReceiveRemote, which closes the progress dialog and finishes on success. Text starting with
 * "qyyx:" is first matched against a few local commands.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;

import im.yixin.b.qiye.common.config.switches.FeedbackSwitch;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.thread.ExecutorHolder;
import im.yixin.b.qiye.common.media.picker.PickerHelper;
import im.yixin.b.qiye.common.media.picker.activity.PreviewImageFromCameraActivity;
import im.yixin.b.qiye.common.media.picker.model.PickedMedia;
import im.yixin.b.qiye.common.media.picker.model.PickerResultParser;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.ClearableEditText;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.ZipUtil;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.common.util.storage.FileType;
import im.yixin.b.qiye.common.util.storage.StorageHelper;
import im.yixin.b.qiye.common.util.image.BitmapDecoder;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.cloudstorage.UploadManager;
import im.yixin.qiye.module.session.helper.ImagePickHelper;
import im.yixin.b.qiye.module.teamsns.model.ResImage;
import im.yixin.b.qiye.module.teamsns.protocol.ResUploadManager;
import im.yixin.b.qiye.module.teamsns.util.BitmapImageLoader;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.task.HttpTaskManager;
import im.yixin.b.qiye.network.http.trans.CreateFeedbackTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.qiye.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 新建反馈
 *
 */

public class CreateFeedbackActivity extends TActionBarActivity implements View.OnClickListener {

    /**
     * Bound to the main looper so the background log-zipping task can post its results back to the
     * UI thread, where the busy flags and submitIfReady are read and written.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ClearableEditText feedbackInput;
    private TextView limitHintView;

    private ImageView addPicView;
    private ImageView cancelPicView;

    private TextView submitButton;

    /**
     * Sent with the request as 1, 2 or 3 for rbtn_1, rbtn_2 and rbtn_3; it starts at 1 because
     * initViews checks rbtn_1.
     */
    private int feedbackType = 1;

    /**
     * Stays null until submitIfReady sends the request; the progress dialog's cancel listener uses
     * it to cancel the HTTP task.
     */
    private HttpTrans feedbackTrans;
    private BitmapImageLoader imageLoader; //加载bitmap到内存的工具类
    /**
     * Starts as an empty ResImage, so uploadImage2 is called with it even when no picture was
     * picked; clearImage sets it to null and addImageFromUri creates a new one.
     */
    private ResImage selectedImage = new ResImage(); //反馈图片
    private ResImage uploadedImage; //上传成功后的反馈图片数据

    /**
     * This flag and logUploading are both set to true by resetAndUpload and are cleared by the
     * matching completion path; submission waits until both are false.
     */
    private boolean imageUploading; //是否正在上传图片
    private boolean logUploading; //是否正在上传日志zip包
    /**
     * Remains null when the zip is missing or its upload fails, and the feedback is then sent
     * without a log link.
     */
    private String logUrl; //上传日志zip包的url

    private RadioGroup typeGroup;


    public static void start(Context context) {
        Intent intent = new Intent(context, CreateFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_feedback);

        initViews();
    }

    private void initViews() {
        feedbackInput = (ClearableEditText) findViewById(R.id.et_input_feedback);
        limitHintView = (TextView) findViewById(R.id.txt_limit_hint);

        addPicView = (ImageView) findViewById(R.id.img_add_pic);
        cancelPicView = (ImageView) findViewById(R.id.img_cancel_pic);
        cancelPicView.setOnClickListener(this);
        cancelPicView.setVisibility(View.GONE);
        addPicView.setOnClickListener(this);
        imageLoader = new BitmapImageLoader(this, AppContextHolder.getImageLoadSize());

        RadioButton spam = (RadioButton) findViewById(R.id.rbtn_1);
        spam.setChecked(true);
        feedbackType = 1;
        typeGroup = (RadioGroup) findViewById(R.id.gr_choose_feedback_type);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_1:
                        feedbackType = 1;
                        break;
                    case R.id.rbtn_2:
                        feedbackType = 2;
                        break;
                    case R.id.rbtn_3:
                        feedbackType = 3;
                    default:
                        break;
                }
            }
        });

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the untrimmed text, so whitespace alone enables the button; the click
                // handler then rejects it through its trim check.
                int textCount = feedbackInput.getText().toString().length();
                // The hint is 500 minus the current length; for example, 120 characters shows
                // "380".
                limitHintView.setText(String.valueOf(500 - textCount));
                setSubmitEnabled(textCount > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton = (TextView) ActionBarUtils.addRightActionView(this, R.layout.action_right_text_button);
        submitButton.setId(0);
        submitButton.setText(R.string.feedback_submit);
        // The button stays disabled until the first character is typed.
        setSubmitEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    ToastUtil.showToast(getContext(), getString(R.string.feedback_empty_tip));
                    return;
                }

                // 反馈内容是指令，不需要网络
                if (desc.startsWith("qyyx:")) {
                    if (handleDebugCommand(desc)) {
                        return;
                    }
                }

                // The dialog shown here stays open until onReceiveRemote gets the reply of type
                // 2061.
                showProgress();
                resetAndUpload();
            }
        });
    }

    /**
     * Drops the five-character "qyyx:" prefix, so "qyyx:getUid" becomes "getUid", which shows the
     * uid in a toast. It returns true when a command was handled, so the caller skips the network;
     * it returns false for any other text.
     */
    private boolean handleDebugCommand(String desc) {
        String cmd = desc.substring(5);
        String msg;

        if ("debugWebview".equals(cmd)) {
            FeedbackSwitch.setDebugWebview(true);
            msg = "success";
        } else if ("stopJsCheck".equals(cmd)) {
            FeedbackSwitch.setStopJsCheck(true);
            msg = "success";
        } else if ("getUid".equals(cmd)) {
            msg = AppContextHolder.getUid();
        } else {
            return false;
        }

        ToastUtil.showToast(msg);
        return true;
    }

    /**
     * Clears the results of any earlier attempt and sets both flags before starting either upload.
     * If uploadImage2 cleared its flag synchronously while logUploading was still false,
     * submitIfReady could send too early.
     */
    private void resetAndUpload() {
        logUrl = null;
        uploadedImage = null;
        imageUploading = true;
        logUploading = true;
        // When no image upload can start, only imageUploading is cleared here; logUploading is
        // still true, so nothing is sent yet.
        uploadImage2();
        uploadLog();
    }

    /**
     * 所有资源都上传完成后提交反馈
     */
    private void submitIfReady() {
        // Each completion path calls this method, and only the one that finishes second gets past
        // this check.
        if (imageUploading || logUploading) {
            return;
        }

        // The URL is null when no image was picked or its upload failed.
        String imageUrl = uploadedImage != null ? uploadedImage.getUrl() : null;
        String content = feedbackInput.getText().toString();
        // The full untrimmed text is sent, and the result arrives later as a remote of type 2061.
        feedbackTrans = FNHttpClient.createFeedback(content, imageUrl, feedbackType, logUrl);
    }

    /**
     * 上传日志zip包
     */
    private void uploadLog() {
        // Zipping runs on the background executor, and the NOS upload is posted back to the main
        // thread through handler.
        ExecutorHolder holder = ExecutorHolder.getInstance();
        holder.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //删除原来的zip包
                String path = StorageHelper.getLogDirPath() + "/log.zip";

                // The old log.zip is deleted first, so the exists check after zipping reflects
                // only this attempt; it also keeps the old zip out of the file list built below.
                final File logFile = new File(path);
                if (logFile.exists()) {
                    logFile.delete();
                }

                //收集所有日志文件
                ArrayList<File> files = new ArrayList<>();
                // listFiles returns null when the directory is missing or cannot be read, which
                // leaves the list empty.
                File[] logs = new File(StorageHelper.getLogDirPath()).listFiles();
                if (logs != null) {
                    for (File log : logs) {
                        files.add(log);
                    }
                }

                //NimSDK日志
                String nimLogPath = NIMClient.getSdkStorageDirPath() + "/log/nim_sdk.log";
                File nimLogFile = new File(nimLogPath);
                if (nimLogFile.exists()) {
                    files.add(nimLogFile);
                }

                //压缩为zip包
                try {
                    // An IO failure is only logged; the exists check below decides whether
                    // anything is uploaded.
                    ZipUtil.zipFiles(path, files.toArray(new File[]{}));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (logFile.exists()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            NosService service = NIMClient.getService(NosService.class);
                            // The callback receives the result code and, on success, the URL of
                            // the uploaded zip.
                            AbortableFuture<String> future = service.upload(logFile, "application/zip");
                            future.setCallback(new RequestCallbackWrapper<String>() {
                                @Override
                                public void onResult(int code, String result, Throwable exception) {
                                    handleUploadResult(code, result, exception);
                                }

                                public void handleUploadResult(int code, String url, Throwable exception) {
                                    logUploading = false;
                                    // Only code 200 with a non-empty URL counts as success; in
                                    // every other case the feedback goes out without a log link.
                                    if (code == 200 && !TextUtils.isEmpty(url)) {
                                        logUrl = url;
                                    } else {
                                        logUrl = null;
                                    }
                                    submitIfReady();

                                    // Tracing runs on success and on failure alike, after the
                                    // submit attempt.
                                    UploadManager.traceUploadNos(logFile, url); //NOS指标统计
                                }
                            });
                        }
                    });
                } else {
                    // Without a zip the flag is still cleared on the main thread, so the image
                    // path can go on to submit.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            logUploading = false;
                            submitIfReady();
                        }
                    });
                }
            }
        });
    }

    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setTextColor(getResources().getColor(R.color.major_color));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add-picture and cancel-picture views use this listener; the submit button has
        // its own.
        switch (v.getId()) {
            case R.id.img_add_pic:
                showPickDialog();
                break;
            case R.id.img_cancel_pic:
                clearImage();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择失败
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // 100 is the gallery request from openGallery, 101 the camera request from openCamera, and
        // 102 the preview started by handlePickerResult.
        switch (requestCode) {
            case 100:
                final List<PickedMedia> medias = PickerResultParser.getPickedMedias(data);
                if (medias == null) {
                    ToastUtil.showToast(this, R.string.get_image_error);
                    return;
                }
                // The loop runs over a copy of the list; every image passed to addImageFromUri
                // replaces the previous preview, so the last one wins.
                Iterator<PickedMedia> iterator = new ArrayList<>(medias).iterator();
                PickedMedia media;
                String path;

                while (iterator.hasNext()) {
                    media = iterator.next();

                    path = media.getAbsolutePath();
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    addImageFromUri(uri);
                }
                break;
            case 101:
                if (data == null) {
                    ToastUtil.showToast(this, getString(R.string.picker_image_error));
                    return;
                }
                // A result marked from_local returns here without opening the preview.
                if (data.getBooleanExtra("from_local", false)) {
                    return;
                }

                // 拍照
                handlePickerResult(data);
                break;
            case 102:
                // RESULT_SEND attaches the previewed file, and RESULT_RETAKE opens the camera
                // again.
                if (data.getBooleanExtra("RESULT_SEND", false)) {
                    ImagePickHelper.handlePreviewResult(data, new ImagePickHelper.ImagePickCallback() {
                        @Override
                        public void sendImage(File bmpFile, boolean isOrigin, String desc) {
                            Uri uri = Uri.fromFile(bmpFile);
                            addImageFromUri(uri);
                        }

                        @Override
                        public void sendVideo(File file, PickedMedia media, String desc) {

                        }
                    });
                } else if (data.getBooleanExtra("RESULT_RETAKE", false)) {
                    openCamera();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote == null) {
            return;
        }

        if (remote.getType() == 2061) {
            dismissProgress();
            CreateFeedbackTrans trans = (CreateFeedbackTrans) remote.getData();
            if (trans.isSuccess()) {
                ToastUtil.showToast(this, AppContextHolder.getString(R.string.auto_gen_stringid316));
                finish();
            } else {
                ToastUtil.showToast(this, FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(),
                        trans.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid317)));
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Recycles the preview thumbnail before the activity goes away.
        clearImage();
        super.onDestroy();
    }

    /**
     * 显示提交反馈的进度框
     */
    private void showProgress() {
        // Cancelling cancels the HTTP task only after submitIfReady has created feedbackTrans;
        // before that, the upload callbacks keep running.
        DialogManager.showDialog(this, "", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (feedbackTrans != null) {
                    HttpTaskManager.getInstance().cancelTaskForKey(feedbackTrans);
                }
            }
        }).setCanceledOnTouchOutside(false);
    }

    private void dismissProgress() {
        DialogManager.dismissDialog();
    }

    /**
     * 显示选择照片的对话框
     */

    private void showPickDialog() {
        // Only one picture is allowed; while the cancel button is visible, the dialog won't open
        // until the picture is cleared.
        if (cancelPicView.getVisibility() == View.VISIBLE) {
            return;
        }

        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.setTitle(R.string.sns_post_msg_pick_new_image);
        dialog.addItem(R.string.sns_post_msg_pick_new_image_from_camera,
                new ActionSheetDialog.ActionItemListener() {
                    @Override
                    public void onClick() {
                        // requestIfNeeded returns true when it has started a permission request.
                        // The answer comes back through onRequestPermissionsResult with code 501,
                        // which opens the camera if permission is granted.
                        if (PermissionUtils.requestIfNeeded(CreateFeedbackActivity.this, Manifest.permission.CAMERA, 501)) {
                            return;
                        }
                        openCamera();
                    }
                });
        dialog.addItem(R.string.sns_post_msg_pick_new_msg_from_local,
                new ActionSheetDialog.ActionItemListener() {
                    @Override
                    public void onClick() {
                        // Works the same way as the camera item, with request code 502, which
                        // opens the gallery once permission is granted.
                        if (PermissionUtils.requestIfNeeded(CreateFeedbackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, 502)) {
                            return;
                        }

                        openGallery();
                    }
                });
        dialog.show();
    }

    private void openCamera() {
        PickerHelper.PickerOption options = buildPickerOptions();
        PickerHelper.takePhoto(this, 101, options);
    }

    private void openGallery() {
        PickerHelper.PickerOption options = buildPickerOptions();
        PickerHelper.pickImage(this, 100, options);
    }

    private PickerHelper.PickerOption buildPickerOptions() {
        PickerHelper.PickerOption options = new PickerHelper.PickerOption();
        options.titleResId = R.string.sns_post_msg_pick_new_image;
        // Multi-select is switched on, but maxSelectCount caps the choice at a single image.
        options.multiSelect = true;
        options.confirmText = getString(R.string.confirm2);
        options.maxSelectCount = 1;

        return options;
    }

    private void handlePickerResult(Intent data) {
        Intent intent = new Intent();
        // A false return leaves nothing to preview; otherwise the filled intent opens the preview
        // with request code 102.
        boolean isLocalSource = PickerHelper.preparePreviewIntent(intent, data, this);

        if (!isLocalSource) {
            return;
        }
        intent.setClass(this, PreviewImageFromCameraActivity.class);
        intent.putExtra("preview_image_btn_text", getString(R.string.confirm2));
        startActivityForResult(intent, 102);
    }

    /**
     * Loads the bitmap, re-encodes it as a JPEG temp file, decodes that file and cuts a 75x75
     * thumbnail for the preview. selectedImage keeps the thumbnail and the temp file path, and the
     * full bitmap is recycled at the end.
     */
    private void addImageFromUri(Uri uri) {
        Bitmap bitmap = imageLoader.loadBitmap(uri);
        if (bitmap != null) {
            String path = saveBitmapToFile(bitmap);
            if (!TextUtils.isEmpty(path)) {
                // 从保存的文件解码并生成缩略图
                Bitmap rBmp = BitmapDecoder.decodeFile(path);
                // Option 2 is ThumbnailUtils.OPTIONS_RECYCLE_INPUT, so rBmp is recycled once the
                // 75x75 thumbnail exists.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(rBmp, 75, 75, 2);
                // 显示bitmap
                addPicView.setImageBitmap(thumb);
                // 保存到对象中
                if (selectedImage == null) {
                    selectedImage = new ResImage();
                }
                selectedImage.setBitmap(thumb);
                selectedImage.setPosition(-1);
                selectedImage.setPath(path);
                selectedImage.selected = true;

                // 显示删除按钮
                cancelPicView.setVisibility(View.VISIBLE);

            } else {
                showAddImageFailed();
                // When saving fails, the cancel button is hidden and the old preview stays as it
                // was.
                cancelPicView.setVisibility(View.GONE);
            }
            // 回收
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 上传图片，无法上传时视为上传结束
     */
    // ==========================图片上传===========================
    private void uploadImage2() {
        // A false return means the upload did not start, so the image side counts as finished at
        // once.
        if (!ResUploadManager.getInstance().uploadImage(
                selectedImage, imageUploadCallback, -1)) {
            imageUploading = false;
        }
    }

    private void showAddImageFailed() {
        if (!isDestroyedCompatible()) {
            ToastUtil.showToast(this, R.string.sns_post_msg_add_image_failed);
        }
    }

    /**
     * Both the success and the error path clear the flag and try to submit. On error,
     * uploadedImage stays null from resetAndUpload, so the feedback is sent without an image.
     */
    private final ResUploadManager.ImageUploadComplete imageUploadCallback = new ResUploadManager.ImageUploadComplete() {

        @Override
        public void onImageUploadComplete(ResImage rImage) {
            imageUploading = false;
            uploadedImage = rImage;
            submitIfReady();
        }

        @Override
        public void onUploadError(final int position, Throwable e) {
            imageUploading = false;
            submitIfReady();
        }
    };

    /**
     * 将bitmap保存本地文件
     *
     * @param bitmap
     * @return
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        // The file gets a random .jpg name in the temp folder and is written as JPEG at quality
        // 80.
        String filename = StringUtils.makeRandomName() + ".jpg";
        String path = FilePathUtil.getWritePath(filename, FileType.TYPE_TEMP);
        File file = new File(path);
        if (bitmap != null && !bitmap.isRecycled()) {
            BufferedOutputStream stream = null;
            try {
                stream =
                        new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.flush();
                stream.close();
                // The path is returned only after the flush and close succeed; any exception leads
                // to the null return below.
                return path;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Puts back the add_pic icon, hides the cancel button, recycles the thumbnail and sets
     * selectedImage to null, so the next pick creates a new ResImage.
     */
    private void clearImage() {
        addPicView.setImageResource(R.drawable.add_pic);
        cancelPicView.setVisibility(View.GONE);

        // 移除已选择（未发送）的图片
        if (selectedImage != null && selectedImage.getBitmap() != null && !selectedImage.getBitmap().isRecycled()) {
            selectedImage.getBitmap().recycle();
        }
        selectedImage = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    public void handlePermissionResult(Activity activity,
                                       int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, because each request here asks for a single
        // permission.
        if (grantResults.length == 0) {
            return;
        }
        boolean isPermitted = grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;

        switch (requestCode) {
            case 501: {
                //相机权限
                if (!isPermitted) {
                    showPermissionRationale(activity, Manifest.permission.CAMERA,
                            activity.getString(R.string.can_not_use_camera),
                            activity.getString(R.string.camera_tip));
                } else {
                    openCamera();
                }
                break;
            }
            // On denial, 502 shows the storage message; when granted, it opens the gallery.
            case 502: {
                //读SD卡权限
                if (!isPermitted) {
                    showPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                            activity.getString(R.string.can_not_use_sd),
                            activity.getString(R.string.sd_tip));
                    break;
                } else {
                    openGallery();
                }
            }
            break;
            // 500 only shows the write-storage message on denial and does nothing when granted.
            case 500: {
                //写SD卡权限
                if (!isPermitted) {
                    showPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            activity.getString(R.string.can_not_use_sd),
                            activity.getString(R.string.sd_tip));
                }
            }
            break;
            default:
                break;
        }
    }

    public static void showPermissionRationale(Activity activity,String permission, String title, String msg) {
        // The dialog appears only when the system says no rationale is needed, for example after
        // the user chose not to be asked again; in all other cases this method shows nothing.
        boolean noRemind = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? true : false;
        if (noRemind) {
            ConfirmDialog.showConfirmDialog(activity, title, msg, AppContextHolder.getString(R.string.iknow), false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
