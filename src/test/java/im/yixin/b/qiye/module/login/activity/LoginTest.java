package im.yixin.b.qiye.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.b.qiye.application.QiyeApplication;
import im.yixin.b.qiye.module.main.activity.MainActivity;
import im.yixin.qiye.AppHost;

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
        assertTrue(screen.getClass().getSimpleName(), screen instanceof MainActivity);
        assertTrue(QiyeApplication.isSignedIn());
    }

    @Test
    public void wrongPasswordStaysOnPasswordScreen() {
        Activity screen = host.signIn("13800000001", "wrong-pass1");
        assertEquals(PasswordActivity.class, screen.getClass());
        assertFalse(QiyeApplication.isSignedIn());
    }
}
