package im.yixin.b.qiye.module.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** What the screen shows once laid out (lists lay out their rows then). */
    private static List<String> shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return AppHost.texts(activity);
    }

    /** Taps the visible text's view, or the nearest clickable view holding it. */
    private static void tap(Activity activity, String text) {
        shown(activity);
        View v = byText(activity.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        v.performClick();
        AppHost.settle();
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
