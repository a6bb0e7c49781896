/*
 * Checks team roles as changed through the member list, admin list and picker screens. In the
 * first test, owner 10001 promotes 10002, removes 10003, then demotes and re-promotes 10002. In
 * the second, 10001 is a manager in 10002's team and may act only on plain members. Each step is
 * checked on the IM side with queryTeamMemberBlock. waitUntil is used where the change comes back
 * after a server round trip, and the other steps are checked right after the confirmation.
 */
package im.yixin.b.qiye.module.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Admins and member actions: the owner makes a member admin (checked by the server, 2020) and
 * removes one from the member list, drops an admin from the admin list (group settings) and adds
 * one there (2020 again); a manager may only remove plain members.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamAdminTest {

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
    public void ownerSetsAdminRemovesMemberAndDropsAdmin() {
        // The team exists before sign-in because teamMadeBy performs the creation as the owner
        // account.
        Team team = TeamUi.teamMadeBy("10001", "Dev team", "10002", "10003");
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity info = TeamUi.openTeamInfo(host, main, "Dev team");
        Activity members = allMembers(info);

        TeamUi.tapRow(members, "Bob Li");
        TeamUi.tapInDialog("Set as admin");
        // Polls for up to twenty settle rounds until 10002 reads as Manager.
        TeamUi.waitUntil(() -> TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType() == TeamMemberType.Manager);
        assertEquals(TeamMemberType.Manager, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType());

        TeamUi.tapRow(members, "Carol Wang");
        TeamUi.tapInDialog("Remove from group");
        TeamUi.confirm();
        // A null member block means 10003 is no longer in the team.
        assertNull(TeamUi.teams().queryTeamMemberBlock(team.getId(), "10003"));
        // shown() lays the list out again, so the removed row is really gone from the screen and
        // not just stale.
        assertFalse(TeamUi.shown(members).contains("Carol Wang"));
        // The member list is closed so the info screen is on top for the next taps.
        members.finish();

        TeamUi.tapRow(info, "Group settings");
        Activity settings = host.follow();
        TeamUi.tapRow(settings, "Group admins");
        Activity admins = host.follow();
        assertTrue(TeamUi.shown(admins).contains("Bob Li"));
        TeamUi.tapRow(admins, "Bob Li");
        // Tapping an admin's row asks for confirmation, and OK demotes that admin back to Normal.
        TeamUi.confirm();
        assertEquals(TeamMemberType.Normal, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType());
        assertFalse(TeamUi.shown(admins).contains("Bob Li"));

        TeamUi.tapRow(admins, "Add");
        Activity picker = host.follow();
        TeamUi.tapRow(picker, "Bob Li");
        // The picker's select button submits 10002 as the new admin, which is applied after a
        // server round trip.
        picker.findViewById(R.id.btnSelect).performClick();
        TeamUi.waitUntil(() -> TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType() == TeamMemberType.Manager);
        assertEquals(TeamMemberType.Manager, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType());
        assertTrue(TeamUi.shown(admins).contains("Bob Li"));
    }

    @Test
    public void managerRemovesOnlyPlainMembers() {
        Team team = TeamUi.teamMadeBy("10002", "Bob's team", "10001", "10003");
        // 10002, as owner, makes 10001 a manager before 10001 signs in here.
        TeamUi.as("10002", () -> TeamUi.teams().addManagers(team.getId(), List.of("10001")));
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity members = allMembers(TeamUi.openTeamInfo(host, main, "Bob's team"));

        TeamUi.tapRow(members, "Bob Li");
        // The owner's row offers neither removal nor promotion to a manager.
        assertNull(AppHost.byText(TeamUi.dialogView(), "Remove from group"));
        assertNull(AppHost.byText(TeamUi.dialogView(), "Set as admin"));

        TeamUi.tapRow(members, "Carol Wang");
        // A manager sees no promotion option for a plain member, yet may remove one.
        assertNull(AppHost.byText(TeamUi.dialogView(), "Set as admin"));
        TeamUi.tapInDialog("Remove from group");
        TeamUi.confirm();
        assertNull(TeamUi.teams().queryTeamMemberBlock(team.getId(), "10003"));
        // The owner's role stays untouched by the manager's actions.
        assertEquals(TeamMemberType.Owner, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10002").getType());
    }

    /** The info screen's "all members" cell (the grid's last). */
    private Activity allMembers(Activity info) {
        GridView grid = info.findViewById(R.id.team_member_gridview);
        // getChildAt counts only laid-out children, so the last one is the last cell on screen.
        View all = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_head);
        all.performClick();
        AppHost.settle();
        return host.follow();
    }
}
