/*
 * Opens a file picker limited to one file from the plus menu, and passes the team along when the
 * session is a group chat. On API 23 and above it first checks read-storage permission under
 * request code 500. If that check returns true, the picker is not opened here, and
 * onRequestPermissionsResult later opens it on grant or shows an explanation dialog otherwise.
 */
package im.yixin.b.qiye.module.session.action;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.module.clouddisk.activity.FilesPickerActivity;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.qiye.R;

/**
 * 文件
 *
 */

public class FileAction extends SessionAction {
    private static final int FILE_PICKER_LIMIT_MAX = 1;
    public FileAction() {
        super(R.drawable.action_input_add_file, R.string.input_panel_file);

    }

    @Override
    public void onClick() {
        //文件
        //权限检测
        if (SdkVersionUtil.isAtLeast(23)) {
            if(!PermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, 500)){
                removeNewIndicator();
                startFilesPicker();
            }
        }else{
            removeNewIndicator();
            startFilesPicker();
        }
    }

    private void startFilesPicker() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FilesPickerActivity.class);
        intent.putExtra("fileMaxCount", FILE_PICKER_LIMIT_MAX);
        if (SessionTypeEnum.Team == getContainer().sessionType){
            intent.putExtra("team", TeamDataCache.getInstance().getTeam(getContainer().account));
        }
        // The chosen file comes back to the hosting activity under request code 1021.
        getActivity().startActivityForResult(intent, 1021);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
            //权限回调
            if(grantResults ==null || grantResults.length<=0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                ConfirmDialog.show(getActivity(), R.string.permission_dialog_title
                        ,R.string.open_ablum_permission, R.string.login_kickout_ok, true,null);
            }else{
                removeNewIndicator();
                startFilesPicker();
            }
    }

    private void removeNewIndicator() {
        // The base onClick clears the indicator, so it runs only when the picker is about to open.
        super.onClick();
    }
}
