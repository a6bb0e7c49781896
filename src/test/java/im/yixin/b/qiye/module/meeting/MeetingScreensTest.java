/*
 * Walks the meeting app's screens from the work tab: schedule a meeting, then read its status and
 * id off the home list. It joins that meeting from the detail page and leaves, and the list then
 * shows it as ended. Last, it flips the camera default in settings and checks that the join page
 * starts from it. The SDK's settings service is the link between the settings page and the join
 * page.
 */
package im.yixin.b.qiye.module.meeting;

import static im.yixin.qiye.AppHost.shown;
import static im.yixin.qiye.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.ui.NEMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The meeting screens from the work tab's video-meeting app: a meeting scheduled on the schedule
 * page is listed on the home page, its detail page joins it, and it is listed as ended after; the
 * settings page sets the join defaults the join page starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreensTest {

    /**
     * Fresh per test; stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        // Audio and camera are granted up front so joining a meeting is not held at a permission
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void scheduledMeetingIsListedJoinedFromItsDetailAndEnded() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_work));
        tap(main, "Video meeting");
        Activity home = host.follow();

        tap(home, "Schedule meeting");
        ((EditText) home.findViewById(R.id.edt_meeting_theme)).setText("Design review");
        home.findViewById(R.id.btn_start_schedule_meeting).performClick();
        // Lets the schedule request finish so the home list holds the new row before it is read.
        AppHost.settle();
        List<String> list = shown(home);
        // The list texts run status, theme, id. So the entry before the theme is the status, and
        // the entry after is the labelled id. For example, the id label followed by 123456789
        // leaves 123456789 once the label is stripped.
        int row = list.indexOf("Design review");
        assertEquals("待开始", list.get(row - 1));
        String meetingId = list.get(row + 1).replace("会议ID：", "");

        tap(home, "Design review");
        // The detail page must show the same id the list gave.
        assertTrue(shown(home).contains(meetingId));
        tap(home, "Join meeting");
        Activity meeting = host.follow();
        assertTrue(meeting instanceof NEMeetingActivity);
        // The meeting page is opened for exactly that meeting id.
        assertEquals(meetingId, meeting.getIntent().getStringExtra("meetingId"));
        tap(meeting, "Leave");
        // Back from the detail returns to the list, which is read again after settling to find the
        // status changed to ended.
        home.onBackPressed();
        AppHost.settle();
        list = shown(home);
        assertEquals("已结束", list.get(list.indexOf("Design review") - 1));

        tap(home, "Settings");
        Activity settings = host.follow();
        CompoundButton camera = settings.findViewById(R.id.switch_camera);
        // The expected value is the opposite of the switch's current state, so the test holds
        // whichever default the SDK starts with.
        boolean on = !camera.isChecked();
        camera.performClick();
        AppHost.settle();
        // One click plus settle must already have written the SDK setting.
        assertEquals(on, NEMeetingSDK.getInstance().getSettingsService().isTurnOnMyVideoWhenJoinMeetingEnabled());
        settings.finish();
        tap(home, "Join meeting");
        // The join page's camera switch starts from the saved default.
        assertEquals(on, ((CompoundButton) home.findViewById(R.id.sb_camera)).isChecked());
    }
}
