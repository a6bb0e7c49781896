/*
 * Exercises the edit screens that the team info screen opens, each reached by tapping a labeled
 * row and filled through its EditText. The owner test saves a name and a nickname, then checks
 * them on the IM side and on the info screen. It then publishes an announcement, which leads to
 * the team chat. The second test shows that a name of only spaces is refused and that the stored
 * name is unchanged. It also shows that, in a team 10001 merely belongs to, the name field is
 * disabled and the save and edit actions are absent.
 */
package im.yixin.b.qiye.module.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Editing a team from its info screen: the group name, my nickname in it and the announcement,
 * saved to the IM side; blank names are refused, and a plain member only reads name and
 * announcement.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamEditTest {

    /**
     * A fresh AppHost for each test.
     */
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
    public void ownerEditsNameNicknameAndAnnouncement() {
        Team team = TeamUi.teamMadeBy("10001", "Dev team", "10002", "10003");
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity info = TeamUi.openTeamInfo(host, main, "Dev team");

        TeamUi.tapRow(info, "Group name");
        Activity name = host.follow();
        ((EditText) name.findViewById(R.id.et_name)).setText("Dev team 2");
        TeamUi.tapRow(name, "Save");
        // A successful save closes the name screen at once.
        assertTrue(name.isFinishing());

        TeamUi.tapRow(info, "My nickname in this group");
        Activity nick = host.follow();
        ((EditText) nick.findViewById(R.id.et_name)).setText("Ali");
        TeamUi.tapRow(nick, "Save");

        assertEquals("Dev team 2", TeamUi.teams().queryTeamBlock(team.getId()).getName());
        assertEquals("Ali", TeamUi.teams().queryTeamMemberBlock(team.getId(), "10001").getTeamNick());
        // The info screen already shows both new values without being reopened.
        assertTrue(AppHost.texts(info).containsAll(java.util.List.of("Dev team 2", "Ali")));

        TeamUi.tapRow(info, "Group announcement");
        Activity announce = host.follow();
        ((EditText) announce.findViewById(R.id.et_announce)).setText("Standup at 10");
        TeamUi.tapRow(announce, "Publish");
        // The announcement is stored as JSON text, so the check looks for the serialized "content"
        // field, not the bare text.
        assertTrue(TeamUi.teams().queryTeamBlock(team.getId()).getAnnouncement().contains("\"content\":\"Standup at 10\""));
        // After publishing, the team's chat is the screen that comes up.
        assertTrue(host.follow() instanceof im.yixin.b.qiye.module.session.activity.TeamMessageActivity);
    }

    @Test
    public void blankNameRefusedAndMemberOnlyReads() {
        Team mine = TeamUi.teamMadeBy("10001", "Mine", "10002");
        Team bobs = TeamUi.teamMadeBy("10002", "Bob's team", "10001");
        Activity main = host.signIn("13800000001", "Passw0rd1");

        Activity mineInfo = TeamUi.openTeamInfo(host, main, "Mine");
        TeamUi.tapRow(mineInfo, "Group name");
        Activity name = host.follow();
        ((EditText) name.findViewById(R.id.et_name)).setText("   ");
        // "   " counts as blank. The save shows the empty-name toast, and the stored name remains
        // "Mine".
        TeamUi.tapRow(name, "Save");
        assertEquals(main.getString(R.string.team_name_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Mine", TeamUi.teams().queryTeamBlock(mine.getId()).getName());

        // The second info screen is opened from the main screen, which stays underneath the
        // earlier screens.
        Activity info = TeamUi.openTeamInfo(host, main, "Bob's team");
        TeamUi.tapRow(info, "Group name");
        Activity readName = host.follow();
        // A plain member gets a disabled field, no Save action and a visible bottom tip in its
        // place.
        assertFalse(readName.findViewById(R.id.et_name).isEnabled());
        assertNull(AppHost.byText(readName.getWindow().getDecorView(), "Save"));
        assertEquals(View.VISIBLE, readName.findViewById(R.id.tv_bottom_tip).getVisibility());
        readName.finish();

        TeamUi.tapRow(info, "Group announcement");
        Activity announce = host.follow();
        // The announcement screen shows the admin-only notice and offers no Edit action.
        assertTrue(AppHost.texts(announce).contains(main.getString(R.string.team_announce_admin_only)));
        assertNull(AppHost.byText(announce.getWindow().getDecorView(), "Edit"));
        assertEquals("Bob's team", TeamUi.teams().queryTeamBlock(bobs.getId()).getName());
    }
}
