/*
 * Opens the cloud storage picker from the plus menu, then logs an analytics event. The selection
 * comes back to the hosting activity under request code 1024.
 */
package im.yixin.b.qiye.module.session.action;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.module.cloudstorage.activity.MainStorageSelectionActivity;
import im.yixin.qiye.R;

/**
 * 云盘的方法及逻辑处理
 *
 */

public class CloudDiskAction extends SessionAction {
    public CloudDiskAction() {
        super(R.drawable.action_input_add_cloud_disk, R.string.input_panel_cloud_disk);
    }

    @Override
    public void onClick() {
        super.onClick();
        removeNewIndicator();
        startCloudDiskPicker();

        AnalyticsTracker.logEvent("Plus menu-cloud", null);
    }

    private void startCloudDiskPicker() {
        MainStorageSelectionActivity.startSelectForResult(getActivity(), 1024);
    }

    private void removeNewIndicator() {

    }
}
