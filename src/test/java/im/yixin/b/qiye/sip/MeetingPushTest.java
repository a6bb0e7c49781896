/*
 * Plays server pushes into the app by handing JSON to Store.pass and letting the queued work run,
 * then watches the phone tab's count badge and the screens. awaitMeeting only edits the server's
 * list, so the badge changes only when a push makes the app refresh it. tearDown calls
 * PhoneSteps.end, which signs SIP out and destroys the service before stopping the host.
 */
package im.yixin.b.qiye.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.impl.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.b.qiye.sip.activity.SipMeetingActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The meeting pushes that reach the app as IM passthrough notifications: a change of the waiting
 * meetings (7044) refreshes the phone tab's count when meetings were added or removed (states 1
 * and 2) and not otherwise; a ringing call that the PBX turns into a meeting (7041) opens the
 * meeting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingPushTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        PhoneSteps.end(host);
    }

    @Test
    public void awaitListPushRefreshesTheCountOnlyWhenTheListChanged() {
        Activity main = PhoneSteps.openPhoneTab(host);
        TextView count = main.findViewById(R.id.unread_number_tip);
        // The badge starts hidden.
        assertEquals(View.GONE, count.getVisibility());

        awaitMeeting(1);
        // The server already lists one meeting, yet an updateState of 3 leaves the badge hidden.
        push(new JSONObject().fluentPut("cmd", 7044).fluentPut("updateState", 3));
        assertEquals(View.GONE, count.getVisibility());

        push(new JSONObject().fluentPut("cmd", 7044).fluentPut("updateState", 1));
        assertEquals(View.VISIBLE, count.getVisibility());
        // State 1 makes the app refresh, and the badge shows the server's count of 1.
        assertEquals("1", count.getText().toString());

        awaitMeeting(2);
        push(new JSONObject().fluentPut("cmd", 7044).fluentPut("updateState", 2));
        // After a second meeting and a state-2 push, the badge reads 2.
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void ringingCallTurnedIntoMeetingOpensTheMeetingScreen() throws Exception {
        PhoneSteps.openPhoneTab(host);
        // An incoming SIP call rings, which opens the call screen that follow() returns.
        PhoneSteps.bobCalls();
        Activity call = host.follow();
        assertTrue(call instanceof SipCallActivity);

        // userState 1 with confId 77 turns the ringing call into that meeting.
        push(new JSONObject().fluentPut("cmd", 7041).fluentPut("confId", 77L).fluentPut("userState", 1));
        assertTrue(call.isFinishing());
        assertTrue(host.follow() instanceof SipMeetingActivity);
        // The app keeps the meeting id from the push.
        assertEquals(77L, SipApp.getInstance().sipMeetingId);
    }

    private void awaitMeeting(long id) {
        host.server.state().list("awaitMeetings").add(new JSONObject().fluentPut("confId", id)
                .fluentPut("subject", "Weekly " + id).fluentPut("members", new JSONArray().fluentAdd("10001")));
    }

    private static void push(JSONObject notification) {
        // Settling afterwards lets the app's handlers run before the caller's asserts.
        Store.pass.push("0", notification.toJSONString());
        AppHost.settle();
    }
}
