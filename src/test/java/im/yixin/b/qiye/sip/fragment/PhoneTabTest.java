/*
 * Opens the phone tab on a server seeded with one waiting meeting. It checks the call records, the
 * waiting-meeting badge and the conference number SipApp holds, then taps Bob's newest record and
 * expects a call to his full number.
 */
package im.yixin.b.qiye.sip.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.b.qiye.sip.PhoneSteps;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The phone tab: the call records (781), the count of meetings waiting (799), the conference
 * number (800); tapping a record calls the other side back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTabTest {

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
    public void showsRecordsAndWaitingMeetingsAndCallsBack() {
        // One waiting meeting, with two members, is added before the tab opens, so the badge must
        // read 1.
        host.server.state().list("awaitMeetings").add(new JSONObject().fluentPut("id", 1).fluentPut("subject", "Weekly")
                .fluentPut("members", new JSONArray().fluentAdd("10001").fluentAdd("10002")));

        Activity main = PhoneSteps.openPhoneTab(host);

        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.contains("Recent calls") && texts.contains("Bob Li"));
        TextView waiting = main.findViewById(R.id.unread_number_tip);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals("1", waiting.getText().toString());
        // The conference number fetched when the tab opens is stored in SipApp as 88888.
        assertEquals("88888", SipApp.getInstance().getConfrerncePhone());

        // The newest call with Bob is his missed call: tapping it calls Bob back.
        PhoneSteps.row(main, "Bob Li").performClick();
        AppHost.settle();
        Activity call = host.follow();
        assertTrue(call instanceof SipCallActivity);
        assertTrue(AppHost.texts(call).contains("Bob Li"));
        // Tapping a record calls the other side's full number, not an extension.
        assertEquals("02088888002", SipApp.getInstance().getCurrentCall().getNumber());
    }
}
