package im.yixin.b.qiye.sip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import im.yixin.b.qiye.module.audiovideo.floatwin.FloatWindowManager;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Steps the phone tests share: Alice signs in and opens the phone tab, the system runs the SIP
 * service the app starts, time passes, keys are pressed. end() signs SIP out as a logout does.
 */
public final class PhoneSteps {

    private static ServiceController<SipService> sipService;

    private PhoneSteps() {
    }

    /** Alice signs in, allows the microphone when asked, and picks the phone tab. */
    public static Activity openPhoneTab(AppHost host) {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        runServices();
        byText(main, main.getString(R.string.main_tab_phone)).performClick();
        AppHost.settle();
        return main;
    }

    /** Starts a meeting from the phone tab and returns its screen once it is up. */
    public static Activity startMeeting(AppHost host, Activity main) {
        main.findViewById(R.id.start_meeting_btn).performClick();
        AppHost.settle();
        Activity meeting = host.follow();
        idle(100);
        return meeting;
    }

    /** Runs the SIP service as the system does for each start the app asked for. */
    public static void runServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (!SipService.class.getName().equals(i.getComponent().getClassName())) {
                continue;
            }
            if (sipService == null) {
                sipService = Robolectric.buildService(SipService.class, i).create();
            }
            sipService.withIntent(i).startCommand(0, 1);
        }
        AppHost.settle();
    }

    /** The system stops the SIP service and starts it again, as it does with a sticky service. */
    public static void restartService() {
        sipService.destroy();
        sipService = Robolectric.buildService(SipService.class).create();
        sipService.startCommand(0, 1);
        AppHost.settle();
    }

    public static SipService sipService() {
        return sipService == null ? null : sipService.get();
    }

    /** Lets time pass on the clock the app and the SIP stack read. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppHost.settle();
    }

    /** Presses the keys of a dial pad on the screen. */
    public static void press(Activity screen, String keys) {
        int[] ids = {R.id.dial_number_btn0, R.id.dial_number_btn1, R.id.dial_number_btn2, R.id.dial_number_btn3,
                R.id.dial_number_btn4, R.id.dial_number_btn5, R.id.dial_number_btn6, R.id.dial_number_btn7,
                R.id.dial_number_btn8, R.id.dial_number_btn9};
        for (char c : keys.toCharArray()) {
            screen.findViewById(c == '*' ? R.id.dial_number_btn10 : c == '#' ? R.id.dial_number_btn11 : ids[c - '0'])
                    .performClick();
        }
        AppHost.settle();
    }

    /**
     * Hands results back along a chain of screens, each started for a result by the one before,
     * as the system does when the last ones finish.
     */
    public static void returnResults(Activity... chain) {
        int[] codes = new int[chain.length - 1];
        // the newest request comes first
        for (int i = codes.length - 1; i >= 0; i--) {
            ShadowActivity.IntentForResult request;
            do {
                request = shadowOf(chain[i]).getNextStartedActivityForResult();
            } while (!chain[i + 1].getClass().getName().equals(request.intent.getComponent() == null ? null
                    : request.intent.getComponent().getClassName()));
            codes[i] = request.requestCode;
        }
        for (int i = codes.length - 1; i >= 0; i--) {
            shadowOf(chain[i]).callOnActivityResult(codes[i], shadowOf(chain[i + 1]).getResultCode(),
                    shadowOf(chain[i + 1]).getResultIntent());
            AppHost.settle();
        }
    }

    /** Bob's phone (02088888002) calls Alice's SIP account through the PBX stand-in; returns his call. */
    public static Call bobCalls() throws Exception {
        Account bob = new Account();
        AccountConfig config = new AccountConfig();
        config.setIdUri("sip:02088888002@127.0.0.1:5060");
        bob.create(config);
        Call call = new Call(bob, -1);
        call.makeCall("sip:10001@127.0.0.1:5060", new CallOpParam(true));
        AppHost.settle();
        return call;
    }

    /** The visible view showing exactly this text. */
    public static View byText(Activity screen, String text) {
        View v = AppHost.byText(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName() + ": " + AppHost.texts(screen));
        }
        return v;
    }

    /** The list row (a direct child of a RecyclerView) showing this text. */
    public static View row(Activity screen, String text) {
        View v = byText(screen, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** SIP signs out as a logout does, so the next test starts with no account, call or window. */
    public static void end(AppHost host) {
        SipApp.getInstance().sipLoginOut();
        FloatWindowManager.getInstance().dismiss();
        if (sipService != null) {
            sipService.destroy();
            sipService = null;
        }
        host.stop();
    }
}
