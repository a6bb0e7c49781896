/*
 * Checks how the phone screen routes a number according to the server's answer. submit launches
 * the screen, types the number and presses one of two buttons, and dialog looks up a shown
 * DialogFragment by type. Dialog cases are read from the support fragment manager of the same
 * phone screen. Moves to another screen are read through host.follow, which gives null when
 * nothing new started. The refusal test checks toasts and keeps using the one launched screen for
 * its second try.
 */
package im.yixin.b.qiye.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import im.yixin.b.qiye.common.ui.views.dialog.CheckPhoneFailDialog;
import im.yixin.b.qiye.common.ui.views.dialog.CommonTipDialog;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The phone login screen: the number goes to the server, whose answer picks the next step (SMS
 * code, password, "not active" dialog, unknown number); an empty or malformed number never
 * leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity submit(String mobile, int button) {
        Activity phone = host.launch();
        ((EditText) phone.findViewById(R.id.modify_mobile_pf_ed_mobile_1)).setText(mobile);
        // The button id chooses between the next entry and the password-login entry, and the tests
        // use each for different cases.
        phone.findViewById(button).performClick();
        AppHost.settle();
        return phone;
    }

    /**
     * Returns the first attached fragment that is an instance of the given type, or null if none
     * is; the tests assert on that null.
     */
    private static DialogFragment dialog(Activity screen, Class<? extends DialogFragment> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void activeNumberGoesToSmsCodeStep() {
        submit("13800000001", R.id.btn_next);
        Activity sms = host.follow();
        assertEquals(GetSmsAuthCodeActivity.class, sms.getClass());
        assertTrue(AppHost.texts(sms).toString(), AppHost.texts(sms).contains("A verification code has been sent to 13800000001"));
        // Sent codes are kept under the 86 prefix and a dash, and this number's code is 111111.
        assertEquals("111111", host.server.state().sentCode("86-13800000001"));
    }

    @Test
    public void notActiveNumberShowsDialogThenActivationCode() {
        // Account 13800000004 exists but is not active, so the server's answer opens a tip dialog
        // instead of a new screen.
        Activity phone = submit("13800000004", R.id.tv_pwd_login);
        DialogFragment tip = dialog(phone, CommonTipDialog.class);
        assertNotNull(tip);
        assertEquals(phone.getString(R.string.phone_not_active),
                ((TextView) tip.getView().findViewById(R.id.content)).getText().toString());

        // Confirming the tip leads to the code screen in activation mode, which shows its
        // activation prompt.
        tip.getView().findViewById(R.id.easy_dialog_positive_btn).performClick();
        AppHost.settle();
        Activity sms = host.follow();
        assertEquals(GetSmsAuthCodeActivity.class, sms.getClass());
        assertTrue(AppHost.texts(sms).toString(), AppHost.texts(sms).contains(sms.getString(R.string.enter_active_captcha)));
    }

    @Test
    public void unknownNumberShowsNoAccountDialog() {
        // A number unknown to the server opens the no-account dialog and starts no new screen.
        Activity phone = submit("13900000009", R.id.tv_pwd_login);
        assertNotNull(dialog(phone, CheckPhoneFailDialog.class));
        assertNull(host.follow());
    }

    @Test
    public void emptyOrMalformedNumberIsRefusedOnTheScreen() {
        // An empty number gets one toast and a five-digit number gets another; neither reaches the
        // next screen.
        Activity phone = submit("", R.id.tv_pwd_login);
        assertEquals(phone.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());

        ((EditText) phone.findViewById(R.id.modify_mobile_pf_ed_mobile_1)).setText("12345");
        phone.findViewById(R.id.btn_next).performClick();
        AppHost.settle();
        assertEquals(phone.getString(R.string.enter_legal_phone_number), ShadowToast.getTextOfLatestToast());
        assertNull(host.follow());
    }
}
