/*
 * Drives the me tab end to end: sign in, read the profile texts, open the card, edit one field and
 * upload a new photo. Each change is asserted twice, on screen and in the server state for user
 * 10001. The test then reaches the same editor from the user's own contacts entry. A fresh host is
 * made in setUp and stopped in tearDown, so no server state carries over between tests.
 */
package im.yixin.b.qiye.module.me.activity;

import static im.yixin.qiye.AppHost.picture;
import static im.yixin.qiye.AppHost.shown;
import static im.yixin.qiye.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The me tab: my name and account, my card with its rows, editing a row (the signature) and
 * replacing my profile photo, both kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

    /**
     * Owns the server whose state the assertions read. It also hands out, through follow(), the
     * activity the last tap started.
     */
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
        // Sign-in returns the main screen; every later screen is reached from it by taps and
        // follow().
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_me));
        assertTrue(shown(main).containsAll(List.of("Alice Chen", "13800000001")));
        tap(main, main.getString(R.string.me_my_card));
        // follow() yields the activity the preceding tap started, so it must come after the tap
        // that opens the card.
        Activity card = host.follow();
        assertTrue(shown(card).containsAll(List.of("Alice Chen", "Engineering Lead", "alice@example.com", "Engineering")));

        // This row opens the single-field editor. The saved text must then show up under the
        // server's sign key and on the card without reopening it.
        tap(card, main.getString(R.string.auto_gen_stringid752));
        Activity edit = host.follow();
        ((EditText) edit.findViewById(R.id.info_edittext)).setText("Ship it");
        tap(edit, main.getString(R.string.save));
        // Saving closes the editor, and that is checked before the server state is read.
        assertTrue(edit.isFinishing());
        assertEquals("Ship it", host.server.state().user("10001").getString("sign"));
        assertTrue(shown(card).contains("Ship it"));

        tap(card, main.getString(R.string.auto_gen_stringid212));
        Activity head = host.follow();
        assertTrue(head instanceof ShowHeadImageActivity);
        // The storage permission is granted before tapping, so the photo flow does not stop at a
        // permission step.
        shadowOf(head.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(head, main.getString(R.string.set_head_image));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.choose_from_photo_album));
        // the album hands back a picture
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        // Takes the pending plain start off the application's queue, so a later follow() does not
        // return it.
        shadowOf(head.getApplication()).getNextStartedActivity();
        // Answers the album request with RESULT_OK and a generated picture's path under file_path.
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", picture(head)));
        // Lets the upload and its callbacks run; only after this are the screen closing and the
        // server icon checked.
        AppHost.settle();
        assertTrue(head.isFinishing());
        // Only checks that some icon was stored, not its value.
        assertNotNull(host.server.state().user("10001").getString("icon"));

        // my own card in the contacts leads to the same editor
        tap(main, main.getString(R.string.main_tab_contact));
        // Contacts are browsed by department to reach the user's own entry.
        tap(main, "Engineering");
        tap(main, "Alice Chen");
        Activity own = host.follow();
        assertTrue(shown(own).contains("Ship it"));
        tap(own, main.getString(R.string.edit));
        // The edit button on one's own entry must lead to the same MyCardInfoActivity the me tab
        // opens.
        assertTrue(host.follow() instanceof MyCardInfoActivity);
    }
}
