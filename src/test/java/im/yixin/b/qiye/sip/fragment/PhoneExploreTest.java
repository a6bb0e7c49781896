package im.yixin.b.qiye.sip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.SipService;
import im.yixin.b.qiye.sip.activity.SipDialActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneExploreTest {
    private AppHost host;

    @Before
    public void setUp() { host = new AppHost(); }

    @After
    public void tearDown() { host.stop(); }

    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { View r = byText(g.getChildAt(i), text); if (r != null) return r; }
        }
        return null;
    }

    static void dump(Activity a) {
        System.out.println("Screen: " + a.getClass().getSimpleName());
        for (String t : AppHost.texts(a)) System.out.println("  " + t);
    }

    @Test
    public void explore() throws Exception {
        try {
            Activity main = host.signIn("13800000001", "Passw0rd1");
            dump(main);
        } catch (Throwable e) {
            System.out.println("SIGNIN FAILED " + e);
        }
        Robolectric.buildService(SipService.class).create().startCommand(0, 0);
        AppHost.settle();
        AppHost.settle();
        System.out.println("sip logged in: " + SipApp.getInstance().isSipLogined() + " server " + SipApp.getSipServer());
        Activity dial = host.open(new Intent(RuntimeEnvironment.getApplication(), SipDialActivity.class));
        dump(dial);
        for (char c : "8002".toCharArray()) dial.findViewById(c=='0'?R.id.dial_number_btn0:new int[]{0,R.id.dial_number_btn1,R.id.dial_number_btn2,0,0,0,0,0,R.id.dial_number_btn8}[c-'0']).performClick();
        AppHost.settle();
        dump(dial);
        AppHost.png(dial, new File("/work/tmp/b-phone/dial.png"));
        dial.findViewById(R.id.make_call_btn).performClick();
        AppHost.settle();
        Activity call = host.follow();
        dump(call);
        AppHost.png(call, new File("/work/tmp/b-phone/call1.png"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        AppHost.settle();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        AppHost.settle();
        dump(call);
        AppHost.png(call, new File("/work/tmp/b-phone/call2.png"));
        call.findViewById(R.id.dial_exit_btn).performClick();
        call.findViewById(R.id.dial_number_btn5).performClick();
        AppHost.settle();
        dump(call);
        call.findViewById(R.id.call_mini_btn).performClick();
        AppHost.settle();
        System.out.println("finishing " + call.isFinishing() + " float " + im.yixin.b.qiye.module.audiovideo.floatwin.FloatWindowManager.getInstance().isShowing());
        Activity f = host.follow();
        System.out.println("followed " + f);
    }
}
