package im.yixin.b.qiye.module.settings.activity;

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
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
        assertEquals(0, host.server.state().user("10001").getIntValue("isMobileVisible"));
        privacy.finish();

        tap(settings, main.getString(R.string.settings_notify));
        Activity notify = host.follow();
        notify.findViewById(R.id.item_setting_msg_push).findViewById(R.id.setting_item_toggle).performClick();
        AppHost.settle();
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
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        create.findViewById(R.id.img_add_pic).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.sns_post_msg_pick_new_msg_from_local));
        // the album hands back a picture
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        shadowOf(create.getApplication()).getNextStartedActivity();
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", picture(create)));
        tap(create, main.getString(R.string.feedback_submit));
        assertTrue(create.isFinishing());
        JSONObject sent = host.server.state().list("feedbacks").getJSONObject(0);
        assertEquals("The app is great", sent.getString("content"));
        assertNotNull(sent.getString("imageUrl"));
        feedback.finish();

        tap(settings, main.getString(R.string.settings_about));
        Activity about = host.follow();
        tap(about, main.getString(R.string.about_check_upgrade));
        assertEquals(main.getString(R.string.upgrade_latest),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (int i = 0; i < 5; i++) {
            tap(about, main.getString(R.string.about_version, AppConfig.getVersionName()));
        }
        Activity debug = host.follow();
        assertTrue(debug instanceof DebugHelperActivity);
        debug.finish();
        about.finish();

        tap(settings, main.getString(R.string.setting_exit_ok));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(host.follow() instanceof PhoneLoginActivity);
    }

    private static String picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "shot.jpg");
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
