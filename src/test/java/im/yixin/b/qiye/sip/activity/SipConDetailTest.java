/*
 * Opens the detail screen from a call record's info button and checks what it shows and where its
 * buttons lead, for a one-to-one call and for meetings. Records and meetings live in host.server's
 * state, which a test edits before or during the flow. pastMeeting adds a finished meeting
 * together with its record, and endedMeetingShowsItsDuration rewrites the newest meeting's
 * createTime. The chat, call and meeting screens are each reached by clicking, settling and
 * following the started activity.
 */
package im.yixin.b.qiye.sip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import im.yixin.b.qiye.sip.PhoneSteps;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Call detail from a record's info button: a call with a colleague (782), messaged and called
 * again from there, and a past meeting (783), called again with everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class SipConDetailTest {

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
     * Finds the row showing recordName, clicks its info button and waits 100 ms for the detail to
     * load. Fails unless a SipConDetailActivity opened.
     */
    private Activity detailOf(Activity main, String recordName) {
        PhoneSteps.row(main, recordName).findViewById(R.id.call_contact_info_btn).performClick();
        AppHost.settle();
        Activity detail = host.follow();
        PhoneSteps.idle(100);
        assertTrue(detail instanceof SipConDetailActivity);
        return detail;
    }

    @Test
    public void colleagueCallDetailMessagesAndCallsAgain() {
        Activity main = PhoneSteps.openPhoneTab(host);
        Activity detail = detailOf(main, "Bob Li");
        List<String> shown = AppHost.texts(detail);
        // Name, title, company, number, talk time and ringing time must all appear; the ringing
        // time is the ringing_time string formatted with "30".
        assertTrue(shown.toString(), shown.containsAll(List.of("Bob Li", "Engineer", "Example Trading Co.", "02088888002",
                "01:05", detail.getString(R.string.ringing_time, "30"))));

        detail.findViewById(R.id.send_msg_btn).performClick();
        AppHost.settle();
        Activity chat = host.follow();
        // The chat opens for account 10002, the user id paired with Bob Li in pastMeeting's people
        // table, and the detail screen closes.
        assertEquals("10002", chat.getIntent().getStringExtra("account"));
        assertTrue(detail.isFinishing());
        // the main screen went over to the messages tab
        assertFalse(AppHost.texts(main).contains("Recent calls"));

        // The first detail closed when the chat opened, so the test returns to the phone tab by
        // its label and opens the detail again.
        PhoneSteps.byText(main, main.getString(R.string.main_tab_phone)).performClick();
        AppHost.settle();
        detail = detailOf(main, "Bob Li");
        detail.findViewById(R.id.sip_call_btn).performClick();
        AppHost.settle();
        Activity call = host.follow();
        assertTrue(call instanceof SipCallActivity);
        // Calling again from the detail dials the record's full number.
        assertEquals("02088888002", SipApp.getInstance().getCurrentCall().getNumber());
    }

    @Test
    public void endedMeetingShowsItsDuration() {
        Activity main = PhoneSteps.openPhoneTab(host);
        Activity meeting = PhoneSteps.startMeeting(host, main);
        // the meeting began a minute ago
        JSONArray meetings = host.server.state().list("meetings");
        // The newest meeting is the last entry; its createTime is set 60000 ms back before
        // quitting, so its duration reads 01:0x, with the last digit left free for the seconds the
        // test itself takes.
        meetings.getJSONObject(meetings.size() - 1).put("createTime", System.currentTimeMillis() - 60000);
        meeting.findViewById(R.id.sip_meeting_quit).performClick();
        AppHost.settle();
        // The record of a meeting Alice started is listed as "Alice Chen's meeting".
        List<String> shown = AppHost.texts(detailOf(main, "Alice Chen's meeting"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("01:0\\d")));
    }

    /** Alice held "Sales sync" with Bob and Frank, an outside number; the server keeps it and its record. */
    private void pastMeeting() {
        JSONArray users = new JSONArray();
        // Each row holds userType, userId, userName and extraNum; Frank has userType 2, userId 0
        // and an outside number in place of an extension.
        Object[][] people = {{1, 10001, "Alice Chen", "8001"}, {1, 10002, "Bob Li", "8002"}, {2, 0, "Frank Liu", "13900000001"}};
        for (Object[] p : people) {
            users.add(new JSONObject().fluentPut("uiType", 1).fluentPut("confId", 3).fluentPut("userType", p[0])
                    .fluentPut("userId", p[1]).fluentPut("userName", p[2]).fluentPut("extraNum", p[3])
                    .fluentPut("userState", 3).fluentPut("creator", 10001).fluentPut("state", 1));
        }
        // Meeting id 3 and the record are joined by confId 3; the record's subject "Sales sync"
        // names its row on the phone tab.
        host.server.state().list("meetings").add(new JSONObject().fluentPut("id", 3).fluentPut("pbxConfRoomId", "888883")
                .fluentPut("subject", "Sales sync").fluentPut("creator", 10001).fluentPut("confType", 1).fluentPut("users", users));
        host.server.state().list("records").add(new JSONObject().fluentPut("id", 3).fluentPut("callNum", "02088888001")
                .fluentPut("answerNum", "88888").fluentPut("callGuid", 10001).fluentPut("callName", "Alice Chen")
                .fluentPut("duration", 600).fluentPut("startTime", 1700000300000L).fluentPut("endTime", 1700000900000L)
                .fluentPut("callType", 1).fluentPut("callState", 1).fluentPut("confId", 3).fluentPut("subject", "Sales sync"));
    }

    @Test
    public void meetingDetailCallsEveryoneAgain() {
        pastMeeting();
        Activity main = PhoneSteps.openPhoneTab(host);
        Activity detail = detailOf(main, "Sales sync");
        List<String> shown = AppHost.texts(detail);
        assertTrue(shown.toString(), shown.contains(detail.getString(R.string.call_detail_creator, "Alice Chen")));
        // Attendees are joined with the ideographic comma, in the order of the meeting's users
        // array.
        assertTrue(shown.toString(), shown.contains(detail.getString(R.string.call_detail_attendee, "Alice Chen、Bob Li、Frank Liu")));

        detail.findViewById(R.id.sip_call_btn).performClick();
        AppHost.settle();
        Activity meeting = host.follow();
        PhoneSteps.idle(100);
        assertTrue(meeting instanceof SipMeetingActivity);
        // Calling everyone again adds a new meeting at the end of the server's list, and its users
        // must be the same three, with the same numbers and in the same order.
        JSONArray meetings = host.server.state().list("meetings");
        List<String> invited = new ArrayList<>();
        for (Object u : meetings.getJSONObject(meetings.size() - 1).getJSONArray("users")) {
            invited.add(((JSONObject) u).getString("userName") + " " + ((JSONObject) u).getString("extraNum"));
        }
        assertEquals(List.of("Alice Chen 8001", "Bob Li 8002", "Frank Liu 13900000001"), invited);
        // Only oneself has joined so far, so the online count reads 1 of 3.
        assertTrue(AppHost.texts(meeting).contains("在线 1/3"));
    }
}
