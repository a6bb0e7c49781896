package im.yixin.b.qiye.module.meeting.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEJoinMeetingOptions;
import com.netease.meetinglib.sdk.NEJoinMeetingParams;

import im.yixin.b.qiye.module.meeting.model.MeetingSdkHelper;

/**
 * Joins a meeting by its id for the join page.
 */
public class JoinMeetingViewModel extends AndroidViewModel {

    public JoinMeetingViewModel(Application application) {
        super(application);
    }

    public void joinMeeting(NEJoinMeetingParams params, NEJoinMeetingOptions options, NECallback<Void> callback) {
        MeetingSdkHelper.getInstance().joinMeeting2(getApplication(), params, options, callback);
    }
}
