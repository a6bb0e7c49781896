/*
 * Exercises the work tab against the server's app and banner data. Order checks slice the list of
 * visible texts from the "Common apps" header to the "My apps" header, so any app found after "My
 * apps" belongs to that group. The manager test taps two apps to move them, saves, then checks
 * both the stored groupType values and the new order on the tab. The banner tests poll until the
 * first banner image holds a bitmap of the expected width: 160 with the server's banner, 64 with
 * the placeholder.
 */
package im.yixin.b.qiye.module.work.fragment;

import static im.yixin.qiye.AppHost.shown;
import static im.yixin.qiye.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.b.qiye.module.team.activity.TeamUi;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The work tab: the company's apps from the server, grouped into common apps and my apps; the app
 * manager moves them between the groups and saves the grouping on the server; an app opens its
 * page; the company's banners show (a placeholder when it has none) and open their links.
 */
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
    public void appManagerRegroupsAppsAndAnAppOpensItsPage() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_work));
        List<String> shown = shown(main);
        // subList runs from "Common apps" through "My apps" inclusive, hence the +1; the five
        // entries pin down the exact order.
        assertEquals(List.of("Common apps", "Manage", "Work Circle", "Conference", "My apps"),
                shown.subList(shown.indexOf("Common apps"), shown.indexOf("My apps") + 1));
        // Tasks listed after the "My apps" header places it in that group.
        assertTrue(shown.indexOf("Tasks") > shown.indexOf("My apps"));

        main.findViewById(R.id.manager_btn).performClick();
        Activity manager = host.follow();
        // Tapping an app in the manager switches its group: afterwards Tasks is a common app and
        // Work Circle is not.
        tap(manager, "Tasks");
        tap(manager, "Work Circle");
        manager.findViewById(R.id.save_btn).performClick();
        AppHost.settle();

        assertTrue(manager.isFinishing());
        JSONArray groups = host.server.state().user("10001").getJSONArray("appGroups");
        // Tasks, now a common app, is stored with groupType 1, and Work Circle, now under my apps,
        // with 2.
        assertEquals(1, group(groups, "todo").getIntValue("groupType"));
        assertEquals(2, group(groups, "workcircle").getIntValue("groupType"));
        shown = shown(main);
        assertEquals(List.of("Common apps", "Manage", "Conference", "Tasks", "My apps"),
                shown.subList(shown.indexOf("Common apps"), shown.indexOf("My apps") + 1));
        assertTrue(shown.indexOf("Work Circle") > shown.indexOf("My apps"));

        tap(main, "Conference");
        Activity page = host.follow();
        assertTrue(page instanceof WebViewActivity);
        assertTrue(page.getIntent().getStringExtra(WebViewActivity.EXTRA_URL).endsWith("/app/conference"));
    }

    @Test
    public void serverBannerShowsAndOpensItsLink() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_work));
        // Polls because the banner bitmap may arrive after the tab is shown; 160 is the width of
        // the server banner's image.
        TeamUi.waitUntil(() -> width(bannerImage(main)) == 160);

        bannerImage(main).performClick();
        Activity page = host.follow();
        assertTrue(page instanceof WebViewActivity);
        assertTrue(page.getIntent().getStringExtra(WebViewActivity.EXTRA_URL).endsWith("/app/news"));
    }

    @Test
    public void withoutBannersOrIconsThePlaceholdersShow() {
        // Cleared before sign-in, so the app gets no banners when it loads the tab.
        host.server.state().list("banners").clear();
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_work));
        // A width of 64 here means the placeholder is showing.
        TeamUi.waitUntil(() -> width(bannerImage(main)) == 64);
        // Even without a server icon, the app icon view still holds a drawable.
        assertNotNull(((ImageView) main.findViewById(R.id.app_icon)).getDrawable());
    }

    private static ImageView bannerImage(Activity main) {
        shown(main);
        // Takes the first child of the first child of the banner view, so it depends on that
        // layout nesting.
        return (ImageView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.op_banner)).getChildAt(0)).getChildAt(0);
    }

    private static int width(ImageView image) {
        // Gives 0 for a missing view or a drawable that is not a bitmap, so waitUntil keeps
        // polling until the expected width appears.
        return image != null && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    private static JSONObject group(JSONArray groups, String appId) {
        for (int i = 0; i < groups.size(); i++) {
            // Returns the first entry whose appId matches; if none does, the error shows the whole
            // array.
            if (appId.equals(groups.getJSONObject(i).getString("appId"))) {
                return groups.getJSONObject(i);
            }
        }
        throw new AssertionError(appId + " not in " + groups);
    }
}
