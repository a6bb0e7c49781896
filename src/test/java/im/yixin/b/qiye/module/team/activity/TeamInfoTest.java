/*
 * Runs a team's info screen through its actions. The owner test covers what the screen shows,
 * toggling mute and pin, opening all members, clearing history and disbanding. Another owner test
 * adds a member, then leaves by handing the team to 10002. A third hands the team over in group
 * settings and stays as a plain member. A fourth shows a member leaving, with no disband option
 * offered. The action sheet behind R.id.right_btn and TeamUi's dialog helpers carry most steps,
 * and each outcome is read back from TeamService, the message store or RecentContactCache.
 */
package im.yixin.b.qiye.module.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.b.qiye.module.main.activity.MainActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;
import im.yixin.qiye.module.recent.RecentContactCache;

/**
 * A team's info screen, reached from its chat: name, members and files; pinning, notifications
 * and clearing the chat; all members; adding members (2019); leaving (a member at once, the owner
 * after handing the team on, 2018), handing on in group settings, and disbanding (the owner).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamInfoTest {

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
    public void ownerSeesTeamChangesSettingsAndDisbands() {
        Team team = TeamUi.teamMadeBy("10001", "Dev team", "10002", "10003");
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity info = TeamUi.openTeamInfo(host, main, "Dev team");

        // The file count arrives later than the rest, so the screen's texts are read only once "0
        // files" shows.
        TeamUi.waitUntil(() -> AppHost.texts(info).contains("0 files"));
        List<String> shown = AppHost.texts(info);
        // Three people: the owner 10001 plus the two members. The full text list is the failure
        // message.
        assertTrue(shown.toString(), shown.containsAll(List.of("Group info(3 people)", "Dev team", "Alice Chen",
                "Bob Li", "Carol Wang")));

        ((View) info.findViewById(R.id.item_notification).findViewById(R.id.item_switch_btn)).performClick();
        ((View) info.findViewById(R.id.item_to_top).findViewById(R.id.item_switch_btn)).performClick();
        // Both switches, notification and pin, are toggled before a single settle applies them.
        AppHost.settle();
        assertEquals(TeamMessageNotifyTypeEnum.Mute, TeamUi.teams().queryTeamBlock(team.getId()).getMessageNotifyType());
        assertTrue(RecentContactCache.getInstance().isTop(team.getId(), SessionTypeEnum.Team));

        GridView grid = info.findViewById(R.id.team_member_gridview);
        // The last grid cell opens the full member list.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_head).performClick();
        AppHost.settle();
        Activity all = host.follow();
        assertTrue(all instanceof TeamMemberListActivity);
        assertTrue(AppHost.texts(all).containsAll(List.of("Alice Chen", "Bob Li", "Carol Wang")));
        all.finish();

        info.findViewById(R.id.right_btn).performClick();
        AppHost.settle();
        TeamUi.tapInDialog("Clear chat history");
        TeamUi.confirm();
        // Clearing empties the team history as held for 10001.
        assertTrue(Store.msg.history("10001", SessionTypeEnum.Team, team.getId()).isEmpty());

        info.findViewById(R.id.right_btn).performClick();
        AppHost.settle();
        TeamUi.tapInDialog("Disband group");
        TeamUi.confirm();
        // After disbanding, the team is no longer one of 10001's, and the app returns to the main
        // screen.
        assertFalse(TeamUi.teams().queryTeamBlock(team.getId()).isMyTeam());
        assertTrue(host.follow() instanceof MainActivity);
    }

    @Test
    public void ownerAddsMemberThenHandsOverToLeave() {
        Team team = TeamUi.teamMadeBy("10001", "Dev team", "10002");
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity info = TeamUi.openTeamInfo(host, main, "Dev team");

        GridView grid = info.findViewById(R.id.team_member_gridview);
        // Here the first grid cell is the add-member cell, unlike the last cell used for all
        // members.
        grid.getChildAt(0).findViewById(R.id.iv_head).performClick();
        AppHost.settle();
        Activity selector = host.follow();
        TeamUi.tapRow(selector, selector.getString(R.string.func_contacts));
        Activity company = host.follow();
        TeamUi.enterDepartment(company, "Sales");
        TeamUi.tapRow(company, "Carol Wang");
        company.findViewById(R.id.btnSelect).performClick();
        // Waits until 10003 appears on the IM side, which happens after the server accepts the
        // addition.
        TeamUi.waitUntil(() -> TeamUi.teams().queryTeamMemberBlock(team.getId(), "10003") != null);
        assertEquals(TeamMemberType.Normal, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10003").getType());
        assertTrue(TeamUi.shown(info).contains("Carol Wang"));

        // the owner leaves only by handing the team on (checked by the server, 2018)
        info.findViewById(R.id.right_btn).performClick();
        AppHost.settle();
        TeamUi.tapInDialog("Leave group");
        TeamUi.confirm();
        // The owner's leave opens an owner picker instead of leaving at once.
        Activity owners = host.follow();
        TeamUi.tapRow(owners, "Bob Li");
        // The picker's result is handed to the info screen, which then asks for a second
        // confirmation.
        TeamUi.returnTo(info, owners);
        TeamUi.confirm();

        host.await(MainActivity.class);
        assertEquals(TeamMemberType.Owner, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType());
        // 10002 now owns the team, and 10001 is gone from it.
        assertNull(TeamUi.teams().queryTeamMemberBlock(team.getId(), "10001"));
    }

    @Test
    public void ownerHandsOverInSettingsAndStays() {
        Team team = TeamUi.teamMadeBy("10001", "Dev team", "10002");
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity info = TeamUi.openTeamInfo(host, main, "Dev team");
        TeamUi.tapRow(info, "Group settings");
        Activity settings = host.follow();
        TeamUi.tapRow(settings, "Transfer ownership");
        Activity owners = host.follow();
        TeamUi.tapRow(owners, "Bob Li");
        // This time the picker's result goes to the settings screen, which opened it.
        TeamUi.returnTo(settings, owners);

        TeamUi.waitUntil(settings::isFinishing);
        TeamUi.waitUntil(() -> TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType() == TeamMemberType.Owner);
        assertEquals(TeamMemberType.Owner, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType());
        assertEquals(TeamMemberType.Normal, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10001").getType());
        assertTrue(settings.isFinishing());
        // Once 10001 is a plain member, the info screen hides its settings section.
        assertEquals(View.GONE, info.findViewById(R.id.item_setting_container).getVisibility());
    }

    @Test
    public void memberLeavesWithoutDisbanding() {
        Team team = TeamUi.teamMadeBy("10002", "Bob's team", "10001", "10003");
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity info = TeamUi.openTeamInfo(host, main, "Bob's team");

        info.findViewById(R.id.right_btn).performClick();
        AppHost.settle();
        // A plain member's sheet has no disband entry.
        assertNull(AppHost.byText(TeamUi.dialogView(), "Disband group"));
        TeamUi.tapInDialog("Leave group");
        TeamUi.confirm();

        assertNull(TeamUi.teams().queryTeamMemberBlock(team.getId(), "10001"));
        // The member count drops from three to two once 10001 leaves.
        assertEquals(2, TeamUi.teams().queryTeamBlock(team.getId()).getMemberCount());
        assertTrue(host.follow() instanceof MainActivity);
    }
}
