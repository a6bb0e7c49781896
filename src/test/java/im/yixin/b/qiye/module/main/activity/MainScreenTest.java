/*
 * Exercises the main screen in two tests, both signed in as 10001 on a fresh AppHost. The first
 * walks the tabs, turns boss mode on in its settings screen and off again from the main screen's
 * more menu, checking AppConfig and the visible tab labels each time. The second raises an
 * other-client sign-in through Store.auth, follows the notice bar to the multi-port screen and
 * uses its switch and logout button. switchIn returns the first toggle in a view tree, so both
 * tests rely on the wanted switch coming first.
 */
package im.yixin.b.qiye.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.settings.SettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The main screen: its tabs switch pages, boss (simple) mode replaces them (every chat listed) and goes back, and the
 * bar shown while the account is also on a PC leads to the multi-port screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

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
    public void tabsSwitchAndBossModeComesAndGoes() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Ui.tap(main, main.getString(R.string.main_tab_contact));
        // The contacts tab shows the organisation name, which must disappear once the Me tab is
        // chosen.
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("Example Trading Co."));
        Ui.tap(main, main.getString(R.string.main_tab_me));
        assertTrue(AppHost.texts(main).contains("Alice Chen"));
        assertFalse(AppHost.texts(main).contains("Example Trading Co."));

        main.findViewById(R.id.btn_goto_setting).performClick();
        Activity settings = host.follow();
        settings.findViewById(R.id.item_setting_switch_boss_mode).performClick();
        Activity bossSetting = host.follow();
        // The boss-mode settings screen is searched for its first toggle rather than by id.
        switchIn(bossSetting.getWindow().getDecorView()).setChecked(true);
        AppHost.settle();
        // Setting boss mode changes the main screen still underneath, which is read directly
        // without following a new screen.
        assertTrue(AppConfig.isBossMode());
        List<String> boss = AppHost.texts(main);
        assertTrue(boss.toString(), boss.containsAll(List.of("Direct chats", "Work Circle", "Conference")));
        assertFalse(boss.contains(main.getString(R.string.main_tab_contact)));
        // Incoming messages from 10002 and 10003 give the boss-mode chat list two rows.
        ChatSteps.from("10002", MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Lunch?"));
        ChatSteps.from("10003", MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Call me"));
        assertTrue(AppHost.shown(main).containsAll(List.of("Carol Wang", "Bob Li")));
        Ui.tapRow(main, "Bob Li");
        // Tapping a chat row in boss mode still opens the direct chat screen.
        assertEquals("P2PMessageActivity", host.follow().getClass().getSimpleName());

        main.findViewById(R.id.btn_more).performClick();
        // The popup is taken from the application shadow as the latest popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView().findViewById(R.id.popmenu_listview);
        // The item at position 1 of the more menu leaves boss mode; the id argument is also 1.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        AppHost.settle();
        assertFalse(AppConfig.isBossMode());
        assertTrue(AppHost.texts(main).contains(main.getString(R.string.main_tab_contact)));
    }

    @Test
    public void multiPortTogglesPushAndLogsOutOtherClient() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // Reports another client as signed in, which makes the main screen show the multi-port
        // notice bar.
        Store.auth.otherClientSignedIn(4, "Windows", "127.0.0.1");
        AppHost.settle();
        assertTrue(AppHost.texts(main).contains(main.getString(R.string.computer_version_show)));

        main.findViewById(R.id.multiport_notify_bar).performClick();
        Activity multiPort = host.follow();
        assertEquals(MultiPortActivity.class, multiPort.getClass());
        assertTrue(AppHost.texts(multiPort).contains(multiPort.getString(R.string.pc_logout)));
        CompoundButton notify = switchIn(multiPort.getWindow().getDecorView());
        // The switch starts unchecked, and after one click the SDK reports multi-port push as not
        // open.
        assertFalse(notify.isChecked());
        notify.performClick();
        AppHost.settle();
        assertFalse(NIMClient.getService(SettingsService.class).isMultiportPushOpen());

        // Logging the other client out closes the multi-port screen and removes the notice from
        // the main screen.
        multiPort.findViewById(R.id.multiport_loginout).performClick();
        AppHost.settle();
        assertTrue(multiPort.isFinishing());
        assertFalse(AppHost.texts(main).contains(main.getString(R.string.computer_version_show)));
    }

    /**
     * Depth-first search that returns the first CompoundButton it meets, the root included, or
     * null when the tree has none.
     */
    private static CompoundButton switchIn(View v) {
        if (v instanceof CompoundButton) {
            return (CompoundButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton found = switchIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
