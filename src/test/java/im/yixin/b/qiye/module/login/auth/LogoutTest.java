/*
 * Checks both ways a session ends: the settings logout with its confirm dialog, and a kick raised
 * through the IM SDK's Store.auth. Both must end with host.follow giving the phone login screen,
 * the earlier screens finishing and the shared assertSignedOut checks passing. The settings path
 * also checks the server's user record, where a push entry is added at sign-in and removed at
 * logout. It then confirms that a fresh launch opens the login screen.
 */
package im.yixin.b.qiye.module.login.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import im.yixin.b.qiye.application.QiyeApplication;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.module.login.activity.PhoneLoginActivity;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Signing out, by the user in the settings or forced by the IM server: back on the login screen,
 * with the account's session gone, and the launcher showing the login screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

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
    public void logoutFromSettingsReturnsToLogin() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // Sign-in registers a push entry on the server, and logout must remove it.
        assertTrue(host.server.state().user("10001").containsKey("push"));
        Ui.tap(main, main.getString(R.string.main_tab_me));
        main.findViewById(R.id.btn_goto_setting).performClick();
        Activity settings = host.follow();
        settings.findViewById(R.id.setting_btn_logout).performClick();
        // Logout proceeds only after the confirm dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        assertTrue(host.follow() instanceof PhoneLoginActivity);
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertSignedOut();
        assertFalse(host.server.state().user("10001").containsKey("push"));
        assertTrue(host.launch() instanceof PhoneLoginActivity);
    }

    @Test
    public void kickByImServerReturnsToLogin() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // Simulates the IM server kicking this client, without going through the settings screen.
        Store.auth.kickedOut(StatusCode.KICKOUT);
        AppHost.settle();

        assertTrue(host.follow() instanceof PhoneLoginActivity);
        assertTrue(main.isFinishing());
        assertSignedOut();
    }

    /**
     * Each stored credential must be reset to an empty string, not null, and the IM SDK status
     * must be UNLOGIN.
     */
    private static void assertSignedOut() {
        assertFalse(QiyeApplication.isSignedIn());
        assertEquals("", AppConfig.getToken());
        assertEquals("", FNHttpsPolicy.getKey2());
        assertEquals("", AppContextHolder.getUid());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
    }
}
