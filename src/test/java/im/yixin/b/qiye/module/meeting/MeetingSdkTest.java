package im.yixin.b.qiye.module.meeting;

import static im.yixin.qiye.AppHost.shown;
import static im.yixin.qiye.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NEMeetingStatus;
import com.netease.meetinglib.ui.NEMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import im.yixin.b.qiye.module.meeting.runtime.MeetingStatusTracker;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The meeting SDK: the work tab signs the user in to the meeting service with the account the
 * company server gives (480); starting a meeting opens the meeting page on a new meeting id and
 * the status events mark the user in a meeting until they leave.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSdkTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        // A fresh start: no meeting sign-in left over from an earlier test in this process.
        MeetingManager.getInstance().setActive(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startedMeetingOpensTheMeetingPageUntilTheUserLeaves() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_work));
        assertTrue(NEMeetingSDK.getInstance().isInitialized());
        assertTrue(host.server.state().user("10001").containsKey("meetingToken"));

        tap(main, "Video meeting");
        Activity home = host.follow();
        tap(home, "Start meeting");
        List<String> start = shown(home);
        String personalId = start.get(start.indexOf("My personal meeting ID") + 1);
        assertTrue(personalId.matches("\\d{9}"));
        home.findViewById(R.id.btn_start_meeting).performClick();
        AppHost.settle();

        Activity meeting = host.follow();
        assertTrue(meeting instanceof NEMeetingActivity);
        String meetingId = meeting.getIntent().getStringExtra("meetingId");
        assertTrue(meetingId.matches("\\d{9}") && !meetingId.equals(personalId));
        assertTrue(shown(meeting).contains("Meeting " + meetingId));
        assertEquals(NEMeetingStatus.MEETING_STATUS_INMEETING, NEMeetingSDK.getInstance().getMeetingService().getMeetingStatus());
        assertTrue(MeetingStatusTracker.getInstance().isInMeeting());

        tap(meeting, "Leave");
        assertTrue(meeting.isFinishing());
        assertEquals(NEMeetingStatus.MEETING_STATUS_IDLE, NEMeetingSDK.getInstance().getMeetingService().getMeetingStatus());
        assertFalse(MeetingStatusTracker.getInstance().isInMeeting());
    }
}
