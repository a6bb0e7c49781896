package im.yixin.b.qiye.module.todo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * What a person does on the task screens in the tests: open the task page from the work tab, tap
 * what they read, answer dialogs and menus, come back from a screen with its result.
 */
final class TodoSteps {

    private TodoSteps() {
    }

    /** Signs in and opens the work tab's Tasks app. */
    static Activity openTasks(AppHost host, String mobile, String password) {
        Activity main = host.signIn(mobile, password);
        tap(main, main.getString(R.string.main_tab_work));
        tap(main, "Tasks");
        return host.follow();
    }

    /** Lays the screen out as a phone would, so lists make their rows. */
    static List<String> shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return AppHost.texts(screen);
    }

    /** Taps the text where a finger would: on the nearest view that takes taps. */
    static void tap(Activity screen, String text) {
        shown(screen);
        tapIn(screen.getWindow().getDecorView(), text);
    }

    static void tapIn(View root, String text) {
        View v = AppHost.byText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at \"" + text + "\"");
        }
        v.performClick();
        AppHost.settle();
    }

    /** Picks the list row showing text (in a screen's list or a dialog's). */
    static void pick(View root, String text) {
        View v = AppHost.byText(root, text);
        if (v == null) {
            throw new AssertionError("no row \"" + text + "\"");
        }
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        AppHost.settle();
    }

    static void pick(Activity screen, String text) {
        shown(screen);
        pick(screen.getWindow().getDecorView(), text);
    }

    /** Holds a finger on the text; returns the popup menu it opens, if any. */
    static PopupWindow longPress(Activity screen, String text) {
        shown(screen);
        View v = AppHost.byText(screen.getWindow().getDecorView(), text);
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        AppHost.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Holds a finger on a list row, as for its item menu. */
    static void holdRow(Activity screen, String text) {
        shown(screen);
        View v = Ui.row(screen, text);
        if (v == null) {
            throw new AssertionError("no row \"" + text + "\"");
        }
        v.performLongClick();
        AppHost.settle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the open menu dialog. */
    static void menu(String entry) {
        pick(dialog().getWindow().getDecorView(), entry);
    }

    /** Presses the open alert's positive button. */
    static void confirm() {
        Dialog d = dialog();
        View ok = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);
        ok.performClick();
        AppHost.settle();
    }

    /** The caller and request each screen opened by open() answers: {target, requestCode}. */
    private static final Map<Activity, Object[]> requests = new WeakHashMap<>();

    /**
     * Opens the screen the caller just asked for with a result, remembering its request at once:
     * Robolectric finds a request by the intent's filter, so a later screen of the same class
     * started by another caller would take its place.
     */
    static Activity open(AppHost host, Activity caller) {
        Activity next = host.follow();
        Object instrumentation = Shadow.extract(ReflectionHelpers.callInstanceMethod(
                RuntimeEnvironment.getActivityThread(), "getInstrumentation"));
        Object request = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, next.getIntent()));
        requests.put(next, new Object[]{ReflectionHelpers.getField(request, "target"),
                ReflectionHelpers.getField(request, "requestCode")});
        return next;
    }

    /** The caller gets the result of the screen that just finished, as Android hands it back. */
    static void back(Activity caller, Activity done) {
        ShadowActivity finished = shadowOf(done);
        Object[] request = requests.get(done);
        if (request != null) {
            shadowOf(caller).internalCallDispatchActivityResult((String) request[0], (Integer) request[1],
                    finished.getResultCode(), finished.getResultIntent());
        } else {
            shadowOf(caller).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
        }
        AppHost.settle();
    }
}
