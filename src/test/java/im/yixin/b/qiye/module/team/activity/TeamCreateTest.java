/*
 * Covers creating a team and reaching teams from the contacts tab. The first test picks two
 * colleagues in the company selector, names the team and waits for its chat. It then checks the
 * team on the IM side: name, owner, member count and one message in its history. The second test
 * starts with one team owned by 10001 and one it belongs to. It opens the team list, follows one
 * row's call button to the contact picker and another row's message button to the team chat. rowOf
 * climbs from a shown text to its list row, so each button is taken from the right team.
 */
package im.yixin.b.qiye.module.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import im.yixin.b.qiye.module.session.activity.TeamMessageActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Making a team: the messages tab's "+", two colleagues picked (the server checks the size, 2017),
 * a name; the IM side holds the team with its first message and its chat opens. The contacts
 * tab's "My groups" lists the teams, each with a call button (pick people for a conference) and a
 * message button (its chat).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamCreateTest {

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
    public void pickedColleaguesBecomeATeam() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // R.id.right is the messages tab's "+" button, which opens the selector entry screen.
        main.findViewById(R.id.right).performClick();
        AppHost.settle();
        Activity selector = host.follow();
        TeamUi.tapRow(selector, selector.getString(R.string.func_contacts));
        Activity company = host.follow();
        // The department is entered through its sub-department button, which lists its people for
        // picking.
        TeamUi.enterDepartment(company, "Sales");
        TeamUi.tapRow(company, "Bob Li");
        TeamUi.tapRow(company, "Carol Wang");
        company.findViewById(R.id.btnSelect).performClick();

        // await waits for the creation screen by class, because the selection returns through more
        // than one step.
        Activity create = host.await(TeamCreateActivity.class);
        // The enter button stays disabled until a name is typed.
        assertFalse(create.findViewById(R.id.btn_enter).isEnabled());
        ((EditText) create.findViewById(R.id.et_name)).setText("Sales push");
        create.findViewById(R.id.btn_enter).performClick();
        AppHost.settle();
        Activity chat = host.await(TeamMessageActivity.class);

        // No team existed before this test, so the first team in the list is the new one.
        Team team = TeamUi.teams().queryTeamListBlock().get(0);
        assertEquals("Sales push", team.getName());
        assertEquals(TeamMemberType.Owner, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10001").getType());
        // Three members: the creator 10001 plus the two picks.
        assertEquals(3, team.getMemberCount());
        // As held for account 10002, the team's history has exactly one message, the first one
        // that creation produces.
        assertEquals(1, Store.msg.history("10002", SessionTypeEnum.Team, team.getId()).size());
        assertTrue(AppHost.texts(chat).contains("Sales push"));
    }

    @Test
    public void teamListOpensChatAndCallPicker() {
        TeamUi.teamMadeBy("10001", "Dev team", "10002", "10003");
        TeamUi.teamMadeBy("10002", "Bob's team", "10001");
        // The call flow runs with audio recording and external storage already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = host.signIn("13800000001", "Passw0rd1");
        TeamUi.tapRow(main, "Contacts");
        TeamUi.tapRow(main, "My groups");
        Activity list = host.follow();
        assertTrue(list instanceof TeamListActivity);
        // Both the owned team and the joined team appear.
        assertTrue(AppHost.texts(list).containsAll(List.of("Dev team", "Bob's team")));

        rowOf(list, "Dev team").findViewById(R.id.iv_call).performClick();
        AppHost.settle();
        Activity picker = host.follow();
        assertTrue(AppHost.texts(picker).contains(picker.getString(R.string.meeting_select_contacts)));
        // The picker is closed so the team list is on top again.
        picker.finish();

        rowOf(list, "Bob's team").findViewById(R.id.iv_message).performClick();
        AppHost.settle();
        Activity chat = host.follow();
        assertTrue(chat instanceof TeamMessageActivity);
        assertTrue(AppHost.texts(chat).contains("Bob's team"));
    }

    private static View rowOf(Activity screen, String text) {
        View row = AppHost.byText(screen.getWindow().getDecorView(), text);
        // Stops at the child of an AdapterView, which is the whole row. An unknown text makes
        // byText return null and this loop throw.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

}
