package im.yixin.b.qiye.module.work.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

@RunWith(RobolectricTestRunner.class)
public class WorkPanelTest {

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
    public void explore() throws Exception {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        byText(main, main.getString(R.string.main_tab_work)).performClick();
        AppHost.settle();
        main.findViewById(R.id.manager_btn).performClick();
        Activity manager = host.follow();
        System.out.println("Screen: " + manager.getClass().getSimpleName() + " " + AppHost.texts(manager));
        clickable(byText(manager, "Tasks")).performClick();
        clickable(byText(manager, "Work Circle")).performClick();
        System.out.println("after moves " + AppHost.texts(manager));
        manager.findViewById(R.id.save_btn).performClick();
        AppHost.settle();
        System.out.println("manager finishing " + manager.isFinishing());
        System.out.println("server " + host.server.state().user("10001").get("appGroups"));
        AppHost.settle();
        System.out.println("main " + AppHost.texts(main));
        clickable(byText(main, "Work Circle")).performClick();
        Activity web = host.follow();
        System.out.println("web " + web.getClass().getSimpleName() + " " + web.getIntent().getExtras());
    }

    private static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View byText(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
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
