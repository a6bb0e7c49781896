/*
 * Tests a group phone conference under Robolectric, starting from the group chat. startConference
 * walks from that chat through the more-functions panel and the create screen, and returns the
 * running conference screen, which every conference test then drives. The main test binds the
 * float-window service by hand, minimises the call, and grants the overlay. It then simulates the
 * process returning to the foreground, and finds the FloatView among the window manager's views
 * before reopening and ending the conference. The other tests add a member to the server's
 * conference record and check the screen after a refresh, try mute-all, and check that the overlay
 * tip appears once after a plain call screen is destroyed.
 */
package im.yixin.b.qiye.module.telemeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.b.qiye.module.telemeeting.service.FloatViewService;
import im.yixin.b.qiye.module.telemeeting.widget.FloatView;
import im.yixin.b.qiye.sip.PhoneSteps;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The phone conference of a group and its float window as the main screen drives it: started
 * from the group chat, minimised (the first time a tip asks for the overlay), shown in the float
 * window once the app is back in front, reopened from it and ended.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneConferenceTest {

    /**
     * App and server for the current test, recreated in setUp.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        PhoneSteps.end(host);
    }

    /**
     * Depth-first search for the first EditText under v, or null.
     */
    private static EditText input(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * The float window is added through the window manager rather than to an activity, so it is
     * looked for among all window views; null means no float window is showing.
     */
    private static FloatView floatWindow() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    private Activity startConference(Activity main) {
        // The group holds users 10002 and 10003, and the message from 10002 is posted before
        // tapRow looks for the "Launch" row on the main screen.
        String team = ChatSteps.createTeam("Launch", "10002", "10003");
        ChatSteps.from("10002", MessageBuilder.createTextMessage(team, SessionTypeEnum.Team, "Call at 3"));
        Activity chat = ChatSteps.tapRow(host, main, "Launch");
        chat.findViewById(R.id.buttonMoreFunction).performClick();
        ViewGroup actions = chat.findViewById(R.id.actionsLayout);
        // Every action cell is searched for the phone-meeting label; the loop does not stop at a
        // match, so each cell whose tree holds the label is clicked.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (ChatSteps.find(actions.getChildAt(i), chat.getString(R.string.input_phone_meeting)) != null) {
                actions.getChildAt(i).performClick();
            }
        }
        AppHost.settle();
        Activity conferences = host.follow();
        PhoneSteps.byText(conferences, "发起电话会议").performClick();
        AppHost.settle();
        Activity create = host.follow();
        input(create.getWindow().getDecorView()).setText("Launch call");
        PhoneSteps.byText(create, "开始").performClick();
        AppHost.settle();
        Activity now = host.follow();
        PhoneSteps.idle(100);
        return now;
    }

    @Test
    public void conferenceGoesToTheFloatWindowAndBack() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity now = startConference(main);
        List<String> shown = AppHost.texts(now);
        assertTrue(shown.toString(), shown.contains("Launch call") && shown.contains("结束会议"));
        // held is the server's own record, which the app updates in place, so the later check on
        // the same object sees state go from 1 (running) to 2 (ended).
        JSONObject held = host.server.state().list("telNows").getJSONObject(0);
        assertEquals(1, held.getIntValue("state"));

        // the system binds the float window service when the main screen asks
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the conference's nowId; Robolectric does not create services on bind
        // by itself, so the service is built here and its binder is registered for the component
        // the app binds to.
        Intent bind = new Intent(app, FloatViewService.class).putExtra(FloatViewService.ARG_NOW_ID, held.getLongValue("nowId"));
        FloatViewService service = Robolectric.buildService(FloatViewService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class), service.onBind(bind));

        // the first time, a tip asks for the overlay instead
        PhoneSteps.byText(now, "最小化").performClick();
        AppHost.settle();
        // Minimising finishes the conference screen, but with no overlay permission yet no float
        // window is added.
        assertTrue(now.isFinishing());
        assertNull(floatWindow());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the tip's positive button leads to the overlay setting; granting it through
        // ShadowSettings stands for the user allowing it there.
        ShadowSettings.setCanDrawOverlays(true);

        // back from the settings, the app is in front again and shows the conference in the float window
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        AppHost.settle();
        FloatView window = floatWindow();
        assertNotNull(window);

        // Clicking the float window reopens the conference screen.
        window.performClick();
        AppHost.settle();
        Activity back = host.follow();
        PhoneSteps.idle(100);
        assertTrue(back instanceof TelNowActivity);
        assertTrue(AppHost.texts(back).contains("Launch call"));

        // Ending the conference sets the server record to state 2, closes the screen, removes the
        // float window and leaves TelConfigManager with no running conference.
        PhoneSteps.byText(back, "结束会议").performClick();
        AppHost.settle();
        assertEquals(2, held.getIntValue("state"));
        assertTrue(back.isFinishing());
        assertNull(floatWindow());
        assertFalse(im.yixin.b.qiye.module.telemeeting.config.TelConfigManager.getInstance().hasNowRunning());
    }

    /** Bob is in the conference the server holds, in this call state, when the screen next refreshes. */
    private JSONObject bobIn(int state) {
        // Appends Bob to the live record's members array; idle(5000) lets the screen's periodic
        // refresh pick him up. For example, bobIn(0) shows him with the "calling" text.
        JSONObject bob = new JSONObject().fluentPut("uid", 10002).fluentPut("name", "Bob Li").fluentPut("memberId", 1).fluentPut("state", state);
        host.server.state().list("telNows").getJSONObject(0).getJSONArray("members").add(bob);
        PhoneSteps.idle(5000);
        return bob;
    }

    @Test
    public void ringingMemberShowsItsCell() {
        Activity now = startConference(host.signIn("13800000001", "Passw0rd1"));
        bobIn(0);
        List<String> shown = AppHost.shown(now);
        assertTrue(shown.toString(), shown.contains("Bob Li") && shown.contains(now.getString(R.string.calling)));
    }

    @Test
    public void muteAllThenCancel() {
        Activity now = startConference(host.signIn("13800000001", "Passw0rd1"));
        // Looked up without a click, only to reach the button before Bob joins.
        PhoneSteps.byText(now, "全员静音");
        JSONObject bob = bobIn(1);
        PhoneSteps.byText(now, "全员静音").performClick();
        AppHost.settle();
        // Mute-all moves Bob from state 1 to 4, and cancelling moves him back to 1.
        assertEquals(4, bob.getIntValue("state"));
        PhoneSteps.byText(now, "取消静音").performClick();
        AppHost.settle();
        assertEquals(1, bob.getIntValue("state"));
        PhoneSteps.byText(now, "全员静音");
    }

    @Test
    public void overlayIsAskedOnceAfterACallScreenCloses() {
        // Two rounds of dialling 8002 and hanging up: the first round must show the overlay tip,
        // and the second must not.
        Activity main = PhoneSteps.openPhoneTab(host);
        for (int round = 0; round < 2; round++) {
            main.findViewById(R.id.make_call_btn).performClick();
            AppHost.settle();
            Activity dial = host.follow();
            PhoneSteps.press(dial, "8002");
            dial.findViewById(R.id.make_call_btn).performClick();
            AppHost.settle();
            Activity call = host.follow();
            call.findViewById(R.id.make_call_btn).performClick(); // hang up
            AppHost.settle();
            // the system destroys the finished call screen
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(call);
            AppHost.settle();
            // In round 1 this is still the round-0 dialog, which is not null and now not showing,
            // so a non-showing dialog shows that no new tip appeared.
            android.app.Dialog asked = ShadowDialog.getLatestDialog();
            if (round == 0) {
                assertTrue(asked != null && asked.isShowing());
                assertEquals(main.getString(R.string.background_popup_permission_tip1),
                        ((android.widget.TextView) asked.findViewById(android.R.id.message)).getText().toString());
                ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                AppHost.settle();
                // The tip's positive button opens the system overlay-permission settings.
                assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app()).getNextStartedActivity().getAction());
            } else {
                assertFalse(asked.isShowing());
            }
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
