/*
 * Covers sign-in by password, by SMS code, from a foreign number with a country picker and by mail
 * address, checking which screen each ends on and the stored uid. smsStep and logIn wrap the
 * multi-screen entry steps. host.follow gives the screen each step started, or null when none was,
 * and the failure tests rely on that null. typeCode is package-visible because other login tests
 * reuse it on code screens. logIn finds fields by walking the view tree instead of by id, so it
 * depends on the account field coming before the password field in layout order.
 */
package im.yixin.b.qiye.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.b.qiye.application.QiyeApplication;
import im.yixin.b.qiye.module.main.activity.MainActivity;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.module.login.CountrysAndRegionsActivity;
import im.yixin.b.qiye.module.login.view.MySmsCodeInput;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void passwordLoginOpensMainScreen() {
        Activity screen = host.signIn("13800000001", "Passw0rd1");
        // The class name is the failure message, so a failure shows which screen was reached
        // instead.
        assertTrue(screen.getClass().getSimpleName(), screen instanceof MainActivity);
        assertTrue(QiyeApplication.isSignedIn());
    }

    @Test
    public void wrongPasswordStaysOnPasswordScreen() {
        Activity screen = host.signIn("13800000001", "wrong-pass1");
        // A wrong password leaves signIn on the password screen.
        assertEquals(PasswordActivity.class, screen.getClass());
        assertFalse(QiyeApplication.isSignedIn());
    }

    @Test
    public void smsCodeLoginOpensMainScreen() {
        Activity sms = smsStep("13800000001");
        // 111111 is the code the server records as sent to this number.
        typeCode(sms, "111111");
        Activity main = host.follow();
        assertTrue(main instanceof MainActivity);
        assertEquals("10001", AppConfig.getUid());
    }

    @Test
    public void wrongSmsCodeShowsServerError() {
        Activity sms = smsStep("13800000001");
        typeCode(sms, "123456");
        // No new screen means the code was refused, and the error is shown on the code screen
        // itself.
        assertEquals(null, host.follow());
        assertTrue(AppHost.texts(sms).toString(), AppHost.texts(sms).contains("Incorrect verification code"));
        assertFalse(QiyeApplication.isSignedIn());
    }

    @Test
    public void foreignPhoneLoginWithCountryPicker() {
        Activity phone = host.launch();
        phone.findViewById(R.id.login_txt_foreign).performClick();
        Activity foreign = host.follow();
        assertEquals(ForeignPhoneLoginActivity.class, foreign.getClass());

        foreign.findViewById(R.id.modify_mobile_txt_country).performClick();
        Activity picker = host.follow();
        // The row text holds the region name, two spaces and the calling code.
        Ui.tapRow(picker, "Hong Kong  +852");
        // Hands the picker's result back to the foreign screen through its shadow, which is how
        // this test delivers results between screens.
        shadowOf(foreign).receiveResult(new android.content.Intent(foreign, CountrysAndRegionsActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.texts(foreign).containsAll(java.util.List.of("Hong Kong", "+852")));

        ((EditText) foreign.findViewById(R.id.modify_mobile_pf_ed_mobile_1)).setText("61234567");
        foreign.findViewById(R.id.login_btn_next).performClick();
        AppHost.settle();
        Activity login = host.follow();
        assertEquals(LoginActivity.class, login.getClass());
        // The login screen receives the number prefixed by the calling code and a dash.
        assertTrue(AppHost.texts(login).toString(), AppHost.texts(login).contains("852-61234567"));
        // The account is already filled in from the previous step, so only the password is typed.
        Activity main = logIn(login, null, "Passw0rd6");
        assertTrue(main instanceof MainActivity);
        assertEquals("10006", AppConfig.getUid());
    }

    @Test
    public void mailLoginFromForeignScreenTitle() {
        Activity phone = host.launch();
        phone.findViewById(R.id.login_txt_foreign).performClick();
        Activity foreign = host.follow();
        ((AppCompatActivity) foreign).getSupportActionBar().getCustomView().performClick();
        Activity login = host.follow();
        assertEquals(LoginActivity.class, login.getClass());

        Activity main = logIn(login, "carol@example.com", "Passw0rd3");
        assertTrue(main instanceof MainActivity);
        assertEquals("10003", AppConfig.getUid());
    }

    private Activity smsStep(String mobile) {
        Activity phone = host.launch();
        ((EditText) phone.findViewById(R.id.modify_mobile_pf_ed_mobile_1)).setText(mobile);
        phone.findViewById(R.id.btn_next).performClick();
        AppHost.settle();
        return host.follow();
    }

    /** Types the six digits into the code boxes; the last one sends the code. */
    static void typeCode(Activity sms, String code) {
        MySmsCodeInput input = sms.findViewById(R.id.input_code_container);
        for (int i = 0; i < code.length(); i++) {
            // Puts one character into each box, in order, so the number of boxes must be at least
            // the code length.
            input.codeInput.editTexts[i].setText(code.substring(i, i + 1));
        }
        AppHost.settle();
    }

    /** The account and password screen: fills the fields (account only when given) and logs in. */
    private Activity logIn(Activity login, String account, String password) {
        java.util.List<EditText> edits = new java.util.ArrayList<>();
        // A one-element array lets the recursive find pass the button back to the caller.
        Button[] button = new Button[1];
        find(login.getWindow().getDecorView(), edits, button);
        if (account != null) {
            edits.get(0).setText(account);
        }
        // Index 1 assumes at least two fields were found, the second being the password.
        edits.get(1).setText(password);
        button[0].performClick();
        AppHost.settle();
        Activity next = host.follow();
        // Falls back to the login screen when no new screen opened, such as after a refused
        // password.
        return next != null ? next : login;
    }

    private static void find(View v, java.util.List<EditText> edits, Button[] button) {
        if (v instanceof EditText) {
            edits.add((EditText) v);
        } else if (v instanceof Button) {
            button[0] = (Button) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), edits, button);
            }
        }
    }
}
