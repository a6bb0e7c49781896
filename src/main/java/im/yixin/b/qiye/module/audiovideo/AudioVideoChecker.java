package im.yixin.b.qiye.module.audiovideo;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.activity.AVChatActivity;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.qiye.R;

/**
 * Whether the microphone (and, when asked, the camera) are free: not taken by an IM call or a
 * phone (SIP) call.
 */
public class AudioVideoChecker {

    /**
     * @param camera the camera is needed too
     */
    public static boolean isAvailable(boolean camera) {
        if (AVChatActivity.isInCall()) {
            return false;
        }
        return SipApp.getInstance().getCurrentCall() == null;
    }

    /**
     * Same as isAvailable, telling the user when it is not.
     */
    public static boolean checkAvailable(boolean camera) {
        boolean available = isAvailable(camera);
        if (!available) {
            ToastUtil.show(AppContextHolder.getContext(), AppContextHolder.getString(R.string.av_call_busy));
        }
        return available;
    }
}
