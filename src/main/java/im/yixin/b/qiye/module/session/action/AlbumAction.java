/*
 * Adds an album entry to the chat input panel that opens the device image picker. On Android M and
 * later it first checks READ_EXTERNAL_STORAGE; if that permission is denied it asks for it and
 * stops. The answer comes back through onRequestPermissionsResult, which reopens the album with
 * the request code and options held in inherited fields, or shows a dialog when permission is
 * refused.
 */
package im.yixin.b.qiye.module.session.action;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.media.picker.PickerHelper;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.util.AppUtils;
import im.yixin.qiye.R;

public class AlbumAction extends ImageAction{

    public AlbumAction() {
        super(R.drawable.action_input_add_ablum, R.string.picker_image_folder, true);
    }

    @Override
    protected void openPicker(Context context, int requestCode, PickerHelper.PickerOption option) {
        // Runtime permissions only exist from Android M, so on older versions the album opens with
        // no check.
        if(AppUtils.SdkVersionUtil.isAtLeast(Build.VERSION_CODES.M)) {
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                if(context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1012);
                }
                // Returning here skips the analytics event below, so the event is logged only when
                // this method actually opens the album.
                return;
            } else {
                PickerHelper.openAlbum(getActivity(), requestCode, option);
            }
        } else {
            PickerHelper.openAlbum(getActivity(), requestCode, option);
        }
        AnalyticsTracker.trackEvent("Plus menu-album", null);
    }

    /**
     * requestCode is not checked and only the first result counts; an empty results array is
     * treated as a refusal. mRequestCode and mOption must already hold the values from the call
     * that asked for permission, or the reopened picker gets stale settings.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results){
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            PickerHelper.openAlbum(getActivity(), mRequestCode, mOption);
        } else {
            ConfirmDialog.create(getActivity(), R.string.permission_dialog_title,
                    R.string.open_ablum_permission, R.string.login_kickout_ok, true, null);
        }
    }
}
