package im.yixin.b.qiye.module.meeting.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEStartMeetingOptions;
import com.netease.meetinglib.sdk.NEStartMeetingParams;

import im.yixin.b.qiye.module.meeting.model.MeetingSdkHelper;

/**
 * Starts a meeting for the start page; the request outlives the page, which closes at once.
 */
public class StartMeetingViewModel extends AndroidViewModel {

    public StartMeetingViewModel(Application application) {
        super(application);
    }

    public void startMeeting(NEStartMeetingParams params, NEStartMeetingOptions options, NECallback<Void> callback) {
        MeetingSdkHelper.getInstance().startMeeting2(getApplication(), params, options, callback);
    }
}
