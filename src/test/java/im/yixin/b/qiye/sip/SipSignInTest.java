package im.yixin.b.qiye.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import im.yixin.b.qiye.module.main.activity.WelcomeActivity;
import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.qiye.AppHost;

/**
 * SIP sign-in: after login the SIP service fetches the SIP server (802), registers, keeps a
 * notification that opens the app, and an incoming call opens the call screen, once, also after the
 * system restarts the service.
 */
@RunWith(RobolectricTestRunner.class)
public class SipSignInTest {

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
    public void loginRegistersSipAndAnIncomingCallRings() throws Exception {
        PhoneSteps.openPhoneTab(host);

        assertTrue(SipApp.getInstance().isSipLogined());
        assertEquals("127.0.0.1:5060", SipApp.getSipServer());
        Notification shown = shadowOf(PhoneSteps.sipService()).getLastForegroundNotification();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The system restarts the service; Bob's phone then calls Alice's SIP account, and one
        // call screen opens.
        PhoneSteps.restartService();
        Call call = PhoneSteps.bobCalls();

        List<Intent> rings = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && SipCallActivity.class.getName().equals(i.getComponent().getClassName())) {
                rings.add(i);
            }
        }
        assertEquals(1, rings.size());
        Activity screen = host.open(rings.get(0));
        assertTrue(screen instanceof SipCallActivity);
        List<String> texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.contains("Bob Li") && texts.contains("Ringing"));
        assertEquals(180, call.getInfo().getLastStatusCode());
    }
}
