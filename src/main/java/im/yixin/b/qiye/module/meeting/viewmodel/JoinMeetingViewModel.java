/*
 * Passes the join page's params, options and callback unchanged to MeetingSdkHelper.joinMeeting2,
 * using the app-wide context from AppContextHolder rather than the page's own.
 */
package im.yixin.b.qiye.module.meeting.viewmodel;

import androidx.lifecycle.ViewModel;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEJoinMeetingOptions;
import com.netease.meetinglib.sdk.NEJoinMeetingParams;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.meeting.model.MeetingSdkHelper;

/**
 * Joins a meeting by its id for the join page.
 */
public class JoinMeetingViewModel extends ViewModel {

    public void joinMeeting(NEJoinMeetingParams params, NEJoinMeetingOptions options, NECallback<Void> callback) {
        MeetingSdkHelper.getInstance().joinMeeting2(AppContextHolder.getContext(), params, options, callback);
    }
}
