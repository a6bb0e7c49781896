/*
 * Shows one head image at full size and, when the extras mark it as the user's own, lets them
 * replace it. start() puts the URL and owner flag into the intent, and onCreate reads them, loads
 * the image and builds two action sheets: a long press offers saving to the device, and the
 * replace button offers camera or album. Each sheet action first goes through checkPermission, and
 * if a request had to be sent, onRequestPermissionsResult resumes the same action by request code.
 * A picked, cropped photo comes back through onActivityResult for upload, and the upload result
 * arrives in onReceiveRemote, which closes the screen.
 */
package im.yixin.b.qiye.module.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.file.FileHelper;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.common.media.picker.PickerHelper;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.EqualsWHImageView;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.image.ImageLoaderHelper;
import im.yixin.b.qiye.module.me.MyInfoHelper;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.trans.UpdateUserInfoTrans;
import im.yixin.qiye.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class ShowHeadImageActivity extends TActionBarActivity implements View.OnClickListener {
    private EqualsWHImageView headImage;
    private String imageUrl;
    private boolean isMyself;
    private View replaceButton;

    /**
     * isMyself alone decides whether the replace button is shown; url is handed to the image
     * loader unchanged.
     */
    public static void start(Context context, String url, boolean isMyself) {
        Intent intent = new Intent(context, ShowHeadImageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_MYSELF, isMyself);
        context.startActivity(intent);
    }

    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_IS_MYSELF = "EXTRA_IS_MYSELF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_head);
        // readExtras must run before initViews, because initViews reads isMyself and imageUrl;
        // initDialogs can come after because the listeners only touch the dialogs once tapped.
        readExtras();
        initViews();
        initDialogs();
    }

    private ActionSheetDialog saveDialog;
    private ActionSheetDialog photoDialog;

    private void initDialogs() {
        saveDialog = new ActionSheetDialog(this);
        saveDialog.addItem(AppContextHolder.getString(R.string.save_to_device), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                // checkPermission returns true when it had to ask, so nothing happens here and
                // request code 1 in onRequestPermissionsResult resumes the save. Here the save
                // runs on a new thread so capturing and writing the PNG stays off the UI thread.
                if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveImageToDevice();
                        }
                    }).start();
                }
            }
        });

        // Empty handler: the cancel item performs no action of its own.
        saveDialog.addItem(AppContextHolder.getString(R.string.cancel), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {

            }
        });

        photoDialog = new ActionSheetDialog(this);
        photoDialog.addItem(AppContextHolder.getString(R.string.op_take_photo), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                // Request codes 2 and 3 send the camera and album choices back to the matching
                // pickPhoto call once permission is granted.
                if(!checkPermission(Manifest.permission.CAMERA, 2)) {
                    pickPhoto(false);
                }
            }
        });

        photoDialog.addItem(AppContextHolder.getString(R.string.choose_from_photo_album), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                if(!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)) {
                    pickPhoto(true);
                }

            }
        });
    }

    private void readExtras() {
        imageUrl = getIntent().getStringExtra(EXTRA_URL);
        isMyself = getIntent().getBooleanExtra(EXTRA_IS_MYSELF, false);
    }

    private void initViews() {
        /**
         *
         * 如果是自己， 放置更换图像的按钮
         */
        headImage = (EqualsWHImageView) findViewById(org.pjsip.R.id.image);
        replaceButton = findViewById(R.id.btn_replace);
        // The button stays GONE for other people's images, so its listener only matters for one's
        // own.
        if(!isMyself){
            replaceButton.setVisibility(View.GONE);
        }
        replaceButton.setOnClickListener(this);

        // Tapping either the image or the surrounding content view closes the screen; see onClick.
        headImage.setOnClickListener(this);
        findViewById(R.id.content_view).setOnClickListener(this);

        // Returning true consumes the long press, so the click that would finish the activity is
        // not also fired.
        headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveDialog.show();
                return true;
            }
        });


        ImageLoaderHelper.displayImage(imageUrl, headImage, buildImageOptions());
    }

    private DisplayImageOptions buildImageOptions() {
        // One default head drawable covers loading, failure and an empty URI, so the view never
        // stays blank; RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha to save memory.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_card_head)
                .showImageOnFail(R.drawable.default_card_head)
                .showImageForEmptyUri(R.drawable.default_card_head)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 更换头像
     */
    private void pickPhoto(boolean openGalley) {
        // Asks for a single image cropped square to 750 by 750; request code 1 here is the code
        // onActivityResult checks before uploading.
        PickerHelper.PickerOption pickerOption = new PickerHelper.PickerOption();
        pickerOption.crop = true;
        pickerOption.titleResId = R.string.set_head_image;
        pickerOption.multiSelect = false;
        pickerOption.outputWidth = 750;
        pickerOption.outputHeight = 750;
        if(openGalley) {
            PickerHelper.pickFromAlbum(this, 1, pickerOption);
        }else{
            // 拍照获取附件
            PickerHelper.takePhoto(this, 1, pickerOption);
        }
    }

    private void saveImageToDevice() {
        String path = FilePathUtil.getSaveDirectory();
        // With an empty save directory, a failure toast is shown and nothing is written.
        if (StringUtils.isEmpty(path)) {
            ToastUtil.showToast(this, AppContextHolder.getString(R.string.download_file_save_failed));
            return;
        }

        // The name is appended to the directory with no separator added, so getSaveDirectory's
        // value is expected to end with one; a random UUID keeps repeated saves from overwriting
        // each other.
        File targetFile = FileHelper.createFile(path + UUID.randomUUID() + ".png");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            // The bitmap is what headImage currently draws, not a fresh download of imageUrl, so
            // whatever is on screen, placeholder included, is what gets saved.
            Bitmap bm = captureView(headImage);//获取头像bitmap
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                ToastUtil.showToast(this, AppContextHolder.getString(R.string.auto_gen_stringid209));

                // The media scanner broadcast registers the new file so gallery apps can list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetFile.getAbsolutePath())));
            } else {
                // The file was created before capture, so on a null bitmap it is closed and
                // deleted rather than left empty.
                bos.flush();
                bos.close();
                targetFile.delete();
                ToastUtil.showToast(this, AppContextHolder.getString(R.string.download_file_save_failed));
            }
        } catch (Exception e) {
            // Any failure while opening, compressing or writing ends here: the stream is closed
            // quietly, the partial file is removed and a failure toast is shown.
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ignored) {
                }
            }
            if (targetFile != null) {
                targetFile.delete();
            }
            ToastUtil.showToast(this, AppContextHolder.getString(R.string.download_file_save_failed));
        }
    }

    /**
     * Returns true only when the caller must wait: on API 23 and up without the permission, a
     * request is sent and the answer arrives later in onRequestPermissionsResult. Below 23
     * permissions are granted at install, so it returns false and the caller goes ahead.
     */
    private boolean checkPermission(String permission, int requestCode) {
        boolean denied = false;
        if (SdkVersionUtil.isAtLeast(23) && ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            denied = true;
        }
        return denied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because each request asks for exactly one permission; an
        // empty array, as when the request is interrupted, counts as denied.
        boolean isPass = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 1:
                if (!isPass) {
                    showPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.can_not_use_sd), getString(R.string.sd_tip));
                } else {
                    saveImageToDevice();
                }
                break;
            case 2:
                if (!isPass) {
                    showPermissionDenied(Manifest.permission.CAMERA, getString(R.string.can_not_use_camera), getString(R.string.camera_tip));
                } else {
                    pickPhoto(false);
                }
                break;
            case 3:
                if (!isPass) {
                    showPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.can_not_use_sd), getString(R.string.sd_tip));
                } else {
                    pickPhoto(true);
                }
                break;
            default:
                break;
        }
    }

    public void showPermissionDenied(String permission, String title, String content) {
        // The explanation dialog appears only when the system reports no rationale to show, for
        // example after the user has blocked further prompts; otherwise the denial passes without
        // a message.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ConfirmDialog.showDialog(this, title, content, AppContextHolder.getString(R.string.iknow), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * 获取view的bitmap
     */
    public static Bitmap captureView(View view) {
        // Enabling and building the drawing cache renders the view into a bitmap, and createBitmap
        // copies it so the result outlives the cache disabled in finally. A null cache, as for a
        // view of zero size, makes createBitmap throw, which becomes a null return.
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return Bitmap.createBitmap(view.getDrawingCache());
        } catch (Exception e) {
            return null;
        } finally {
            view.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return early, so data is only read on RESULT_OK; request code 1 matches
        // pickPhoto, and the image path is read from the file_path extra.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            MyInfoHelper.uploadHeadImage(this, data.getStringExtra("file_path"));
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Action 2011 carries an UpdateUserInfoTrans: the shared dialog is dismissed, a failure
        // shows a hint from FNHttpResCodeUtil, and the screen finishes whether or not the update
        // succeeded.
        switch (remote.getAction()) {
            case 2011: {
                DialogManager.dismissDialog();
                UpdateUserInfoTrans trans = (UpdateUserInfoTrans) remote.getObject();
                if (!trans.isSuccess()) {
                    String hint = FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(), trans.getResMsg(), AppContextHolder.getString(R.string.auto_gen_stringid210));
                    ToastUtil.showToast(this, hint);
                }
                finish();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The replace button is only reachable for one's own image, as initViews hides it
        // otherwise.
        if (id == R.id.btn_replace) {
            photoDialog.show();
        } else if (id == R.id.content_view || id == org.pjsip.R.id.image) {
            finish();
        }
    }
}
