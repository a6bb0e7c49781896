/*
 * Covers profile completion after activation, plus the bound-mobile and email settings, each test
 * on a fresh AppHost. The activation test prepares the server record before launch and reuses
 * LoginTest.typeCode on the code screen. The other two tests reach the settings through
 * bindSettings, which signs in and asserts the starting mobile. Codes are read from what the
 * server recorded as sent for a given key, so each depends on the request step having run first.
 * Results are checked both on screen and in the user record held by host.server.
 */
package im.yixin.b.qiye.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.module.main.activity.MainActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The account's own information: a new user completes the profile after the activation code,
 * and a signed-in user changes or removes the bound mobile and binds an email address.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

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
    public void activationCodeThenProfileSignsIn() {
        // Set before launch so the profile screen can prefill the name from the server record.
        host.server.state().user("10004").put("name", "Dan Zhao of Administration");
        Activity phone = host.launch();
        ((EditText) phone.findViewById(R.id.modify_mobile_pf_ed_mobile_1)).setText("13800000004");
        phone.findViewById(R.id.btn_next).performClick();
        AppHost.settle();
        // Account 13800000004 is not yet active, so the code screen leads to the profile form
        // instead of the main screen.
        LoginTest.typeCode(host.follow(), "444444");

        Activity profile = host.follow();
        assertEquals(SetUserInfoActivity.class, profile.getClass());
        // The prefilled name is cut to its first 20 characters: the 26-character server name ends
        // at "Administ".
        assertEquals("Dan Zhao of Administ", input(profile, R.id.name).getText().toString());
        input(profile, R.id.name).setText("Dan Zhao Jr");
        input(profile, R.id.password).setText("NewPassw0rd4");
        ((CheckBox) profile.findViewById(R.id.read_protocol)).setChecked(true);
        profile.findViewById(R.id.submit).performClick();
        AppHost.settle();

        // Submitting the profile signs in straight away, and the server record then holds state 1
        // together with the typed name and password.
        assertTrue(host.follow() instanceof MainActivity);
        JSONObject dan = host.server.state().user("10004");
        assertEquals(1, dan.getIntValue("state"));
        assertEquals("Dan Zhao Jr", dan.getString("name"));
        assertEquals("NewPassw0rd4", dan.getString("password"));
        assertEquals(1, dan.getIntValue("isMobileVisible"));
    }

    @Test
    public void changeThenRemoveBoundMobile() {
        Activity bind = bindSettings();
        bind.findViewById(R.id.btn_bind_update_mobile).performClick();
        Activity modify = host.follow();
        ((EditText) modify.findViewById(R.id.et_input_phone)).setText("13900000011");
        modify.findViewById(R.id.tv_get_code).performClick();
        // Asking for a code first raises a confirm dialog; the code is sent only after its
        // positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        ((EditText) modify.findViewById(R.id.et_input_code)).setText(host.server.state().sentCode("86-13900000011"));
        modify.findViewById(R.id.change).performClick();
        AppHost.settle();
        // The modify screen closes itself on success, and its result reaches the bind screen only
        // through deliverResult.
        assertTrue(modify.isFinishing());
        deliverResult(bind, modify);
        assertTrue(AppHost.texts(bind).toString(), AppHost.texts(bind).contains("13900000011"));
        assertEquals("13900000011", host.server.state().user("10001").getString("mobile"));

        bind.findViewById(R.id.btn_remove_mobile).performClick();
        Activity remove = host.follow();
        remove.findViewById(R.id.btn_remove_mobile).performClick();
        AppHost.settle();
        assertTrue(remove.isFinishing());
        // Removal leaves the server's mobile as an empty string.
        assertEquals("", host.server.state().user("10001").getString("mobile"));
    }

    @Test
    public void bindEmailWithCode() {
        Activity bind = bindSettings();
        bind.findViewById(R.id.item_bind_mail).performClick();
        Activity mail = host.follow();
        input(mail, R.id.input_mail).setText("alice.chen@example.com");
        // The next button is found by its text through Ui, not by id.
        Ui.tap(mail, mail.getString(R.string.login_btn_next));
        // The same screen switches to the code step in place and shows the address the code went
        // to.
        assertTrue(AppHost.texts(mail).contains("Enter the code sent to alice.chen@example.com"));

        input(mail, R.id.input_code).setText(host.server.state().sentCode("alice.chen@example.com"));
        Ui.tap(mail, mail.getString(R.string.ok));
        assertTrue(mail.isFinishing());
        assertEquals("alice.chen@example.com", host.server.state().user("10001").getString("email"));
    }

    /** Me tab, my card, the mobile row: the bound mobile settings. */
    private Activity bindSettings() {
        // Signs in as 10001, whose bound mobile 13800000001 the settings screen must show at the
        // end.
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Ui.tap(main, main.getString(R.string.main_tab_me));
        main.findViewById(R.id.btn_goto_card).performClick();
        Activity card = host.follow();
        Ui.tapRow(card, "Mobile");
        Activity bind = host.follow();
        assertEquals(BindMobileSettingActivity.class, bind.getClass());
        assertTrue(AppHost.texts(bind).toString(), AppHost.texts(bind).contains("13800000001"));
        return bind;
    }

    /**
     * The id passed in belongs to a composite input view; the EditText that takes the text is its
     * inner mi_input child.
     */
    private static EditText input(Activity screen, int myInputId) {
        return (EditText) screen.findViewById(myInputId).findViewById(R.id.mi_input);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private static void deliverResult(Activity starter, Activity finished) {
        // Rebuilds the result hand-off: the starter receives the finished screen's code and data
        // as if it had started that class, and then settle lets the starter refresh.
        shadowOf(starter).receiveResult(new Intent(starter, finished.getClass()),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.settle();
    }
}
