/*
 * Opens the map screen for sharing a location from the plus menu, after checking location
 * permission. A click clears the indicator, hides the input panel and records 505 as the pending
 * request code. If checkPermissions returns false, the map opens at once and the pending code is
 * reset. Otherwise the map opens later, when onGetPermission receives the matching code.
 */
package im.yixin.b.qiye.module.session.action;

import android.Manifest;
import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.module.session.activity.BaseMessageActivity;
import im.yixin.b.qiye.module.session.location.activity.LocationInMapActivity;
import im.yixin.qiye.R;

/**
 * 地图地址
 *
 */
public class LocationAction extends SessionAction {
    private int reqPermCode = 0;

    public LocationAction() {
        super(R.drawable.action_input_location, R.string.message_plus_location);
    }

    @Override
    public void onClick() {
        super.onClick();
        removeNewIndicator();

        // Set before the check so that a later permission result for 505 is recognised; 0 means
        // nothing is pending.
        reqPermCode = 505;
        // 权限检测
        if ( ! PermissionUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 505) ) {
            reqPermCode = 0;
            startLocationActivity();
        }

        /* 埋点统计 */
        AnalyticsTracker.logEvent("Plus menu-position", null);
    }

    public void onGetPermission(int requestCode) {
        // A matching code is consumed, so a repeated callback with the same code opens the map
        // only once.
        if (reqPermCode == requestCode){
            reqPermCode = 0;
            startLocationActivity();
        }
    }

    private void startLocationActivity() {
        LocationInMapActivity.start(getActivity(), 1020);
    }

    private void removeNewIndicator() {
        // Besides hiding the indicator view and the input panel, this also writes false through
        // AppConfig.setIndicatorShown.
        AppConfig.setIndicatorShown(false);
        getActionView().findViewById(R.id.action_indicator).setVisibility(View.GONE);
        ((BaseMessageActivity) getActivity()).getMessageFragment().getInputPanel().hide();
    }

}
