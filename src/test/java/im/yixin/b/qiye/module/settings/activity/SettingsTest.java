/*
 * Both tests sign in, open settings from the me tab and move from screen to screen. tap clicks the
 * text of a string resource, and host.follow returns the activity just started. Outcomes are
 * checked in the server's state, in shown text and dialogs, and in which activity comes next. The
 * first test visits each settings section in turn and finishes every child screen before going
 * back to settings. The second signs in by mail, so the password change runs in ModifyPWActivity
 * rather than on a web page.
 */
package im.yixin.b.qiye.module.settings.activity;

import static im.yixin.qiye.AppHost.picture;
import static im.yixin.qiye.AppHost.shown;
import static im.yixin.qiye.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.module.login.activity.PhoneLoginActivity;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Settings from the me tab: the privacy and notification switches, the change-password page,
 * feedback with a picture, the upgrade check and the debug helper in about, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
    public void settingsRunFromTheMeTab() throws Exception {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_me));
        tap(main, main.getString(R.string.setting));
        Activity settings = host.follow();

        tap(settings, main.getString(R.string.settings_private));
        Activity privacy = host.follow();
        privacy.findViewById(R.id.setting_item_toggle).performClick();
        AppHost.settle();
        // One click leaves the server value at 0, so the switch started out on.
        assertEquals(0, host.server.state().user("10001").getIntValue("isMobileVisible"));
        // Finishing each child screen returns to settings before the next section is tapped.
        privacy.finish();

        tap(settings, main.getString(R.string.settings_notify));
        Activity notify = host.follow();
        // Two lookups, the push item first and then its toggle, because each item reuses the id
        // setting_item_toggle.
        notify.findViewById(R.id.item_setting_msg_push).findViewById(R.id.setting_item_toggle).performClick();
        AppHost.settle();
        // With push switched off, the ring option is no longer shown.
        assertFalse(shown(notify).contains(main.getString(R.string.settings_ring)));
        notify.finish();

        // a password sign-in changes its password on the company's page
        tap(settings, main.getString(R.string.settings_account));
        Activity account = host.follow();
        assertTrue(shown(account).contains("13800000001"));
        tap(account, main.getString(R.string.settings_update_pw));
        Activity page = host.follow();
        assertTrue(page.getIntent().getStringExtra(WebViewActivity.EXTRA_URL).endsWith("/password/change"));
        page.finish();
        account.finish();

        tap(settings, main.getString(R.string.settings_feedback));
        Activity feedback = host.follow();
        tap(feedback, main.getString(R.string.feedback_create));
        Activity create = host.follow();
        ((EditText) create.findViewById(R.id.et_input_feedback)).setText("The app is great");
        // Storage permission is granted just before the picture is picked.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        create.findViewById(R.id.img_add_pic).performClick();
        // The add-picture click opens a dialog, and tap searches its decor view for the
        // local-album entry.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.sns_post_msg_pick_new_msg_from_local));
        // the album hands back a picture
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        // The value is discarded; only the for-result request read above gets a reply.
        shadowOf(create.getApplication()).getNextStartedActivity();
        // picture(create) supplies the path handed back under file_path.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", picture(create)));
        tap(create, main.getString(R.string.feedback_submit));
        // Submitting closes the create screen and stores a feedback on the server with the content
        // and an image URL.
        assertTrue(create.isFinishing());
        JSONObject sent = host.server.state().list("feedbacks").getJSONObject(0);
        assertEquals("The app is great", sent.getString("content"));
        assertNotNull(sent.getString("imageUrl"));
        feedback.finish();

        tap(settings, main.getString(R.string.settings_about));
        Activity about = host.follow();
        tap(about, main.getString(R.string.about_check_upgrade));
        // The upgrade check answers in an alert whose message says the app is up to date.
        assertEquals(main.getString(R.string.upgrade_latest),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Five taps on the version line, whose text is formatted with the current version name,
        // must open the debug helper.
        for (int i = 0; i < 5; i++) {
            tap(about, main.getString(R.string.about_version, AppConfig.getVersionName()));
        }
        Activity debug = host.follow();
        assertTrue(debug instanceof DebugHelperActivity);
        debug.finish();
        about.finish();

        tap(settings, main.getString(R.string.setting_exit_ok));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the logout dialog was clicked; once settled, the next screen must
        // be phone login.
        AppHost.settle();
        assertTrue(host.follow() instanceof PhoneLoginActivity);
    }

    @Test
    public void mailSignInChangesItsPasswordInTheApp() {
        // The mail sign-in is for account 10003, whose stored password is checked at the end.
        Activity main = host.signInByMail("carol@example.com", "Passw0rd3");
        tap(main, main.getString(R.string.main_tab_me));
        tap(main, main.getString(R.string.setting));
        Activity settings = host.follow();
        tap(settings, main.getString(R.string.settings_account));
        Activity account = host.follow();
        tap(account, main.getString(R.string.settings_update_pw));
        Activity change = host.follow();
        assertTrue(change instanceof ModifyPWActivity);

        EditText password = change.findViewById(R.id.set_common_ed_pw);
        password.setText("Passw0rd9");
        // The first step checks the old password: a wrong one leaves the hint at
        // settings_modifypw_hint, and the right one moves on to hint1.
        tap(change, main.getString(R.string.settings_modifypw_actionbtn_next));
        assertEquals(main.getString(R.string.settings_modifypw_hint), password.getHint().toString());
        password.setText("Passw0rd3");
        tap(change, main.getString(R.string.settings_modifypw_actionbtn_next));
        assertEquals(main.getString(R.string.settings_modifypw_hint1), password.getHint().toString());

        password.setText("short1");
        // The first new password is refused and the screen stays open; the second is accepted, the
        // screen finishes and the server stores it.
        tap(change, main.getString(R.string.settings_modifypw_actionbtn_ok));
        assertFalse(change.isFinishing());
        password.setText("NewPassw0rd3");
        tap(change, main.getString(R.string.settings_modifypw_actionbtn_ok));
        assertTrue(change.isFinishing());
        assertEquals("NewPassw0rd3", host.server.state().user("10003").getString("password"));
    }
}
