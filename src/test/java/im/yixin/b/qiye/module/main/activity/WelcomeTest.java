package im.yixin.b.qiye.module.main.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.qiye.AppHost;

/**
 * The start for someone already signed in: opening the app again goes straight to the main
 * screen, without the login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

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
    public void signedInUserRelaunchesToMainScreen() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        main.finish();

        Activity again = host.launch();
        assertTrue(again.getClass().getSimpleName(), again instanceof MainActivity);
        assertTrue(AppHost.texts(again).toString(), AppHost.texts(again).contains(again.getString(im.yixin.qiye.R.string.main_tab_me)));
    }
}
