/*
 * Drives the call screen end to end through AppHost and PhoneSteps. Each test opens the phone tab
 * and reaches SipCallActivity, either by dialling out or through a simulated incoming call from
 * Bob. It then clicks the screen's controls and checks the status text, the audio manager,
 * SipApp's current call and the far side's call state. Time passes only through PhoneSteps.idle,
 * so the call timer is read before and after idling to prove it ticks, and tearDown hands the host
 * to PhoneSteps.end after every test.
 */
package im.yixin.b.qiye.sip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import im.yixin.b.qiye.module.audiovideo.floatwin.AVCallFloatView;
import im.yixin.b.qiye.module.audiovideo.floatwin.FloatWindowManager;
import im.yixin.b.qiye.sip.PhoneSteps;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The call screen: ring, answer, time ticking, speaker, mute, DTMF keypad, the float window and
 * back, hang-up.
 */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {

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
     * Used before and after answering: the same status_text view holds the ringing string first
     * and the mm:ss talk time once the call is up.
     */
    private static String status(Activity call) {
        return ((TextView) call.findViewById(R.id.status_text)).getText().toString();
    }

    /** "01:05" gives 65. */
    private static int seconds(String time) {
        // Expects exactly minutes and seconds; any other shape throws from parseInt or indexing.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void outgoingCallControlsFloatWindowAndHangUp() {
        Activity main = PhoneSteps.openPhoneTab(host);
        main.findViewById(R.id.make_call_btn).performClick();
        // Each click that starts a screen is followed by settle and then follow, so the newly
        // started activity is the one opened.
        AppHost.settle();
        Activity dial = host.follow();
        PhoneSteps.press(dial, "8002");
        dial.findViewById(R.id.make_call_btn).performClick();
        AppHost.settle();
        Activity call = host.follow();
        assertEquals(call.getString(R.string.is_ringing), status(call));

        // 1500 ms is enough for the far end to answer, so the timer has just started at 00:00;
        // after another 3000 ms the check only asks for 2 seconds, leaving one second of slack for
        // when the timer starts.
        PhoneSteps.idle(1500); // the far end answers
        assertEquals("00:00", status(call));
        PhoneSteps.idle(3000);
        int talked = seconds(status(call));
        assertTrue(status(call), talked >= 2);

        call.findViewById(R.id.speaker_setting).performClick();
        assertTrue(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        call.findViewById(R.id.slience_setting).performClick();
        assertTrue(SipApp.getInstance().getCurrentCall().isSlienceMode());
        // The keypad is opened first so the pressed keys land in dial_number_text as "5#".
        call.findViewById(R.id.dial_exit_btn).performClick();
        PhoneSteps.press(call, "5#");
        assertEquals("5#", ((TextView) call.findViewById(R.id.dial_number_text)).getText().toString());

        // Overlay permission is granted before minimising; the float view is then looked up among
        // the window manager's views, keeping the last AVCallFloatView found.
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.call_mini_btn).performClick();
        AppHost.settle();
        assertTrue(call.isFinishing());
        AVCallFloatView window = null;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof AVCallFloatView) {
                window = (AVCallFloatView) v;
            }
        }
        PhoneSteps.idle(2000);
        int floated = seconds(window.getTime());
        // The float window keeps counting the same call, so after 2000 ms more it shows at least
        // talked + 2, for example 3 + 2 = 5.
        assertTrue(window.getTime(), floated >= talked + 2);

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, which brings back the call
        // screen and hides the float window.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.settle();
        Activity back = host.follow();
        assertTrue(back instanceof SipCallActivity);
        assertFalse(FloatWindowManager.getInstance().isShowing());
        // No idle runs between reading the float time and reopening, so the call screen resumes
        // showing the same seconds.
        assertEquals(floated, seconds(status(back)));

        // On the call screen make_call_btn ends the call, which closes the screen and clears
        // SipApp's current call.
        back.findViewById(R.id.make_call_btn).performClick();
        AppHost.settle();
        assertTrue(back.isFinishing());
        assertNull(SipApp.getInstance().getCurrentCall());
    }

    @Test
    public void incomingCallIsAnsweredAndEndsWhenTheCallerHangsUp() throws Exception {
        PhoneSteps.openPhoneTab(host);
        // bobCalls returns Bob's side of the call, so its state can be read and the call hung up
        // from the caller's end.
        Call bobsCall = PhoneSteps.bobCalls();
        Activity call = host.follow();
        assertEquals(call.getString(R.string.ring), status(call));

        call.findViewById(R.id.sip_received_btn).performClick();
        AppHost.settle();
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, bobsCall.getInfo().getState());
        assertEquals("00:00", status(call));

        // A hang-up from the far side alone must close the screen and clear the current call.
        bobsCall.hangup(new CallOpParam());
        AppHost.settle();
        assertTrue(call.isFinishing());
        assertNull(SipApp.getInstance().getCurrentCall());
    }
}
