/*
 * Walks one SIP meeting through its life on the phone tab: starting it, inviting a colleague,
 * muting everyone, removing him, muting oneself and leaving. Actions are made by clicking the
 * meeting screen and the contact selector. Results are checked in two places: the screen's texts,
 * and the newest meeting in host.server's state, read through serverMember. The steps build on
 * each other, so their order matters: removal and the online counts assume Bob was invited and
 * muted before.
 */
package im.yixin.b.qiye.sip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.sip.PhoneSteps;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * A SIP meeting from the phone tab: created (801) and joined by dialling the conference number,
 * members (798) and detail (797), a colleague invited from the selector (794), everyone muted
 * (796), the colleague removed (795), oneself muted, then leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class SipMeetingTest {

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
     * Searches the newest meeting's users on the server by userName and returns null when no one
     * matches, so a missing member fails the caller's next call.
     */
    private JSONObject serverMember(String name) {
        JSONArray meetings = host.server.state().list("meetings");
        for (Object u : meetings.getJSONObject(meetings.size() - 1).getJSONArray("users")) {
            if (name.equals(((JSONObject) u).getString("userName"))) {
                return (JSONObject) u;
            }
        }
        return null;
    }

    @Test
    public void startInviteMuteRemoveAndLeave() {
        Activity main = PhoneSteps.openPhoneTab(host);
        Activity meeting = PhoneSteps.startMeeting(host, main);
        List<String> shown = AppHost.texts(meeting);
        assertTrue(shown.toString(), shown.contains("Alice Chen's meeting") && shown.contains("我") && shown.contains("在线 1/1"));
        // Joining a meeting makes a call to the conference number, 88888.
        assertEquals("88888", SipApp.getInstance().getCurrentCall().getNumber());

        // invite Bob from the selector
        RecyclerView members = meeting.findViewById(R.id.sip_meeting_member_list);
        // The member list's first item opens the invite selector.
        members.getChildAt(0).performClick();
        AppHost.settle();
        Activity invite = host.follow();
        Ui.tapRow(invite, invite.getString(R.string.func_contacts));
        Activity company = host.follow();
        // Opens the Sales sub-department, selects Bob Li and confirms the choice.
        Ui.row(company, "Sales").findViewById(R.id.sub_department).performClick();
        AppHost.settle();
        Ui.tapRow(company, "Bob Li");
        company.findViewById(R.id.btnSelect).performClick();
        AppHost.settle();
        // Carries the selector's results back through the company and invite screens to the
        // meeting screen.
        PhoneSteps.returnResults(meeting, invite, company);
        PhoneSteps.idle(100);
        // Just after the invitation Bob's userState is 1; the screen shows him as calling, and the
        // online count is 1 of 2.
        assertEquals(1, serverMember("Bob Li").getIntValue("userState"));
        shown = AppHost.texts(meeting);
        assertTrue(shown.toString(), shown.contains("Bob Li") && shown.contains("呼叫中") && shown.contains("在线 1/2"));

        // mute everyone
        TextView muteAll = meeting.findViewById(R.id.sip_meeting_mute_all);
        muteAll.performClick();
        AppHost.settle();
        // Muting everyone sets Bob's userState to 4, and the button's text switches to unmute.
        assertEquals(4, serverMember("Bob Li").getIntValue("userState"));
        assertEquals("取消静音", muteAll.getText().toString());
        shown = AppHost.texts(meeting);
        assertTrue(shown.toString(), shown.contains("在线 2/2")); // muted Bob still counts as online

        // remove Bob
        meeting.findViewById(R.id.sip_meeting_remove_member).performClick();
        PhoneSteps.idle(100);
        RecyclerView removable = meeting.findViewById(R.id.member_list);
        removable.getChildAt(0).findViewById(R.id.item_check_box).performClick();
        meeting.findViewById(R.id.remove_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        PhoneSteps.idle(100);
        // Bob's state on the server turns 0 and the online count drops back to 1 of 1.
        assertEquals(0, serverMember("Bob Li").getIntValue("state"));
        assertTrue(AppHost.texts(meeting).contains("在线 1/1"));

        // mute oneself: the microphone stops reaching the meeting
        meeting.findViewById(R.id.sip_meeting_mute).performClick();
        assertTrue(SipApp.getInstance().getCurrentCall().isSlienceMode());

        // leave: the call ends
        meeting.findViewById(R.id.sip_meeting_quit).performClick();
        AppHost.settle();
        assertTrue(meeting.isFinishing());
        assertNull(SipApp.getInstance().getCurrentCall());
    }
}
