package im.yixin.qiye;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * Which chat features can be offered now: calls need the network; the cloud disk also needs the
 * company to allow files on the client.
 */
public class NetworkStatus {

    private static boolean offline() {
        return !NetworkUtil.isNetAvailable(AppContextHolder.getContext());
    }

    public boolean isCloudDiskDisabled() {
        return AppConfig.getCloseClientFile() == 1 || offline();
    }

    public boolean isVideoCallDisabled() {
        return offline();
    }

    public boolean isAudioCallDisabled() {
        return offline();
    }
}
