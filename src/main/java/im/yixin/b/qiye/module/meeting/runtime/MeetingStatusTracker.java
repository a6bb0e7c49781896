/*
 * Tracks whether the user is in a meeting by listening to the meeting SDK's status events and
 * reducing them to two states. It also checks, before a join, whether the audio and video line is
 * free. A single lazily created instance registers itself as a listener when it is built. After
 * that, onMeetingStatusChanged writes the state and isInMeeting reads it. ensureAvailable ignores
 * this state: it checks the SIP line and the audio/video checker, and it shows a toast when either
 * one is busy.
 */
package im.yixin.b.qiye.module.meeting.runtime;

import com.alibaba.fastjson.JSON;
import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NEMeetingStatus;
import com.netease.meetinglib.sdk.NEMeetingStatusListener;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.audiovideo.AudioVideoChecker;
import im.yixin.b.qiye.sip.SipApp;

public class MeetingStatusTracker implements NEMeetingStatusListener {

    enum MeetingState {
        IDLE, IN_MEETING
    }

    private static volatile MeetingStatusTracker instance;
    /**
     * Starts as IDLE and changes only through status events, so it reads IDLE until the first
     * event arrives.
     */
    private MeetingState state = MeetingState.IDLE;

    /**
     * Registration happens on the first getInstance call once the meeting SDK is ready (and again
     * when MeetingManager signs in), so status events before then are not seen.
     */
    private MeetingStatusTracker() {
        if (NEMeetingSDK.getInstance().getMeetingService() != null) {
            NEMeetingSDK.getInstance().getMeetingService().addMeetingStatusListener(this);
        }
    }

    @Override
    public void onMeetingStatusChanged(Event event) {
        Logger.e("-->>", JSON.toJSONString(event));
        NEMeetingStatus status = event.status;
        // Connecting, waiting, disconnecting and minimized all count as IN_MEETING, so isInMeeting
        // stays true until an idle, failed or unknown status arrives. Any other status leaves the
        // state unchanged.
        switch (status) {
            case MEETING_STATUS_IDLE:
            case MEETING_STATUS_FAILED:
            case MEETING_STATUS_UNKNOWN:
                state = MeetingState.IDLE;
                break;
            case MEETING_STATUS_CONNECTING:
            case MEETING_STATUS_INMEETING:
            case MEETING_STATUS_DISCONNECTING:
            case MEETING_STATUS_WAITING:
            case MEETING_STATUS_INMEETING_MINIMIZED:
                state = MeetingState.IN_MEETING;
                break;
            default:
                break;
        }
    }

    public static MeetingStatusTracker getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance. The second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (MeetingStatusTracker.class) {
                if (instance == null) {
                    instance = new MeetingStatusTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 焦点（音频）是可用的
     */
    public boolean ensureAvailable() {
        // Busy when the SIP line is in use or the checker reports audio/video unavailable. For
        // example, a running SIP call gives false and shows the toast.
        boolean inP2PCall = SipApp.getInstance().isSipLineBusy() || !AudioVideoChecker.isAvailable(true);
        if (inP2PCall) {
            ToastUtil.show("音视频被占用，请稍后再试。");
            return false;
        }
        return true;
    }

    public boolean isInMeeting() {
        return state == MeetingState.IN_MEETING;
    }
}
