package im.yixin.b.qiye.module.meeting.viewmodel;

import androidx.lifecycle.ViewModel;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEStartMeetingOptions;
import com.netease.meetinglib.sdk.NEStartMeetingParams;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.meeting.model.MeetingSdkHelper;

/**
 * Starts a meeting for the start page; the request outlives the page, which closes at once.
 */
public class StartMeetingViewModel extends ViewModel {

    public void startMeeting(NEStartMeetingParams params, NEStartMeetingOptions options, NECallback<Void> callback) {
        MeetingSdkHelper.getInstance().startMeeting2(AppContextHolder.getContext(), params, options, callback);
    }
}
