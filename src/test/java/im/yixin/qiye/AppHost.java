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

import com.netease.nimlib.impl.Store;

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

    /** Starts the company server on an IM stand-in that holds no messages, teams or rooms yet. */
    public AppHost() {
        Store.reset();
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

    /**
     * The mail login as a person does it: the launcher's "foreign phone" link, the title that leads
     * to the mail and password screen, ending on the screen the login leads to (the main screen).
     */
    public Activity signInByMail(String mail, String password) {
        Activity phone = launch();
        phone.findViewById(R.id.login_txt_foreign).performClick();
        Activity foreign = follow();
        ((androidx.appcompat.app.AppCompatActivity) foreign).getSupportActionBar().getCustomView().performClick();
        Activity login = follow();
        List<View> fields = new ArrayList<>();
        fields(login.getWindow().getDecorView(), fields);
        ((EditText) fields.get(0)).setText(mail);
        ((EditText) fields.get(1)).setText(password);
        fields.get(2).performClick();
        Activity next = awaitNext();
        return next != null ? next : login;
    }

    private static void fields(View v, List<View> out) {
        if (v instanceof EditText || v instanceof android.widget.Button) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                fields(((ViewGroup) v).getChildAt(i), out);
            }
        }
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

    /**
     * Waits (twenty seconds at most) for the app to start a screen of this class and opens it. Of the
     * other screens started meanwhile the newest is opened, as a screen on the way there may start
     * the one awaited.
     */
    public <T extends Activity> T await(Class<T> screen) {
        for (int i = 0; i < 20; i++) {
            settle();
            Intent other = null;
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null) {
                    continue;
                }
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    return screen.cast(build(next));
                }
                if (other == null) {
                    other = next;
                }
            }
            if (other != null) {
                build(other);
            }
        }
        throw new AssertionError(screen.getSimpleName() + " never opened");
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

    /** Builds a screen again as the system does after a rotation; returns the new one. */
    public Activity recreate(Activity screen) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == screen) {
                c.recreate();
                settle();
                return c.get();
            }
        }
        throw new AssertionError(screen.getClass().getSimpleName() + " was not opened here");
    }

    /** Opens the newest of this app's screens the app asked for, if any; other apps' screens are passed over. */
    public Activity follow() {
        Intent next = nextStarted();
        return next == null ? null : open(next);
    }

    private static Intent nextStarted() {
        // Robolectric hands the started screens out newest first; the newest is the one on top.
        Intent top = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (top == null && next.getComponent() != null) {
                top = next;
            }
        }
        return top;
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
        for (int i = 0; i < 40 || i < 400 && workersBusy(); i++) {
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

    /** Whether an HTTP task or the remote bus's worker is still at work (not waiting for its next task). */
    private static boolean workersBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String name = e.getKey().getName();
            if (name.equals("http-task") || name.equals("remote-queue")) {
                boolean idle = false;
                for (StackTraceElement frame : e.getValue()) {
                    idle |= frame.getMethodName().equals("getTask");
                }
                if (!idle) {
                    return true;
                }
            }
        }
        return false;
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

    /** What the screen shows once laid out (lists lay out their rows then). */
    public static List<String> shown(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return texts(activity);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Taps the visible text's row, as a finger on the text would. */
    public static void tap(Activity activity, String text) {
        shown(activity);
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        layout(root);
        View v = byText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                settle();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        v.performClick();
        settle();
    }

    /** The visible view showing exactly this text, if any. */
    public static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small picture in the app's cache, as the album or camera would hand back. */
    public static String picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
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
