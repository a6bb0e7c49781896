package im.yixin.qiye;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import im.yixin.b.qiye.module.login.activity.PhoneLoginActivity;

/**
 * The start: the launcher shows the login screen to a visitor. Run alone it is the README's start
 * command: it prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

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
    public void launcherShowsLoginToVisitor() throws Exception {
        Activity screen = host.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppHost.texts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        AppHost.png(screen, png);
        System.out.println("Picture: " + png.getAbsolutePath());
        assertTrue(screen instanceof PhoneLoginActivity);
    }
}
