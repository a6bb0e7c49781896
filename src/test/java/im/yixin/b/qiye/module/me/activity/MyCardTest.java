package im.yixin.b.qiye.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The me tab: my name and account, my card with its rows, editing a row (the signature) and
 * replacing my profile photo, both kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void myCardShowsMyInfoAndEditsItOnTheServer() throws Exception {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_me));
        assertTrue(shown(main).containsAll(List.of("Alice Chen", "13800000001")));
        tap(main, main.getString(R.string.me_my_card));
        Activity card = host.follow();
        assertTrue(shown(card).containsAll(List.of("Alice Chen", "Engineering Lead", "alice@example.com", "Engineering")));

        tap(card, main.getString(R.string.auto_gen_stringid752));
        Activity edit = host.follow();
        ((EditText) edit.findViewById(R.id.info_edittext)).setText("Ship it");
        tap(edit, main.getString(R.string.save));
        assertTrue(edit.isFinishing());
        assertEquals("Ship it", host.server.state().user("10001").getString("sign"));
        assertTrue(shown(card).contains("Ship it"));

        tap(card, main.getString(R.string.auto_gen_stringid212));
        Activity head = host.follow();
        assertTrue(head instanceof ShowHeadImageActivity);
        shadowOf(head.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(head, main.getString(R.string.set_head_image));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.choose_from_photo_album));
        // the album hands back a picture
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        shadowOf(head.getApplication()).getNextStartedActivity();
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", picture(head)));
        AppHost.settle();
        assertTrue(head.isFinishing());
        assertNotNull(host.server.state().user("10001").getString("icon"));

        // my own card in the contacts leads to the same editor
        tap(main, main.getString(R.string.main_tab_contact));
        tap(main, "Engineering");
        tap(main, "Alice Chen");
        Activity own = host.follow();
        assertTrue(shown(own).contains("Ship it"));
        tap(own, main.getString(R.string.edit));
        assertTrue(host.follow() instanceof MyCardInfoActivity);
    }

    private static String picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** What the screen shows once laid out (lists lay out their rows then). */
    private static List<String> shown(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return AppHost.texts(activity);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Taps the visible text's row, as a finger on the text would. */
    private static void tap(Activity activity, String text) {
        shown(activity);
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        layout(root);
        View v = byText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                AppHost.settle();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        v.performClick();
        AppHost.settle();
    }

    private static View byText(View v, String text) {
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
}
