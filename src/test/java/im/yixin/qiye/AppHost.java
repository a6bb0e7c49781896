package im.yixin.qiye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import im.yixin.b.qiye.module.main.activity.WelcomeActivity;
import im.yixin.qiye.R;
import server.CompanyServer;

/**
 * Runs the app under Robolectric as a person would: starts the company server stand-in, opens the
 * launcher, follows the screens the app starts, lets the main thread and the HTTP workers settle, and
 * reads or draws what a screen shows.
 */
public final class AppHost {

    public final CompanyServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public AppHost() {
        server = CompanyServer.start();
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.stop();
    }

    /** Opens the launcher and returns the screen it leads to. */
    public Activity launch() {
        return open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
    }

    /**
     * The login job as a person does it: the launcher's phone screen, "log in with password", the
     * password screen, ending on the screen the login leads to (the main screen).
     */
    public Activity signIn(String mobile, String password) {
        Activity phone = launch();
        ((EditText) phone.findViewById(R.id.modify_mobile_pf_ed_mobile_1)).setText(mobile);
        phone.findViewById(R.id.tv_pwd_login).performClick();
        Activity pw = awaitNext();
        ((EditText) pw.findViewById(R.id.login_ed_account)).setText(password);
        pw.findViewById(R.id.btn_next).performClick();
        Activity next = awaitNext();
        return next != null ? next : pw;
    }

    /** Waits (ten seconds at most) for the app to start its next screen, and opens it. */
    public Activity awaitNext() {
        for (int i = 0; i < 20; i++) {
            settle();
            Intent next = nextStarted();
            if (next != null) {
                return open(next);
            }
        }
        return null;
    }

    /** Opens the screen an intent names and follows the screens it starts at once (a few hops at most). */
    public Activity open(Intent intent) {
        Activity screen = build(intent);
        for (int hops = 0; hops < 6; hops++) {
            Intent next = nextStarted();
            if (next == null) {
                break;
            }
            screen = build(next);
        }
        return screen;
    }

    /** Opens the last of this app's screens the app asked for, if any; other apps' screens are passed over. */
    public Activity follow() {
        Intent next = nextStarted();
        return next == null ? null : open(next);
    }

    private static Intent nextStarted() {
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                last = next;
            }
        }
        return last;
    }

    @SuppressWarnings("unchecked")
    private Activity build(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            opened.add(c);
            settle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread until the HTTP workers and posted work have quietened down. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees on the screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText) {
                t = ((EditText) v).getHint();
            }
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen at phone size into a PNG file. */
    public static void png(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 720;
        int h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
