package im.yixin.b.qiye.module.contact;

import static im.yixin.qiye.AppHost.byText;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import im.yixin.qiye.AppHost;

/**
 * What a person does on the contact screens in the tests: find what they read, tap it.
 */
public final class Ui {

    private Ui() {
    }

    /** Runs the app until the screen shows text (lists load on a worker), at most about ten seconds. */
    public static void waitFor(Activity screen, String text) {
        for (int i = 0; i < 10 && byText(screen.getWindow().getDecorView(), text) == null; i++) {
            AppHost.settle();
        }
        if (byText(screen.getWindow().getDecorView(), text) == null) {
            throw new AssertionError("\"" + text + "\" never showed on " + AppHost.texts(screen));
        }
    }

    /** Taps the view showing text (a button, a tab, a label). */
    public static void tap(Activity screen, String text) {
        View v = byText(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("\"" + text + "\" is not on " + AppHost.texts(screen));
        }
        // a touch reaches the innermost view that handles taps
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.settle();
    }

    /** Taps the list row showing text. */
    public static void tapRow(Activity screen, String text) {
        View v = byText(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no row \"" + text + "\" on " + AppHost.texts(screen));
        }
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            // a row that handles its own taps (as a touch would reach it)
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        AppHost.settle();
    }

    /** The row of a list showing text (to reach its buttons). */
    public static View row(Activity screen, String text) {
        View v = byText(screen.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
