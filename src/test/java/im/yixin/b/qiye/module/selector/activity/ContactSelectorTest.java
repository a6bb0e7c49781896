/*
 * Exercises the contact selector opened from the main screen's plus button. It covers picking
 * people within a department, the select-all toggle, people who cannot be picked, and a maximum
 * set by the caller. Each test signs in on a fresh host and reaches the company view either
 * through openCompanySelector or by starting the selector through the factory. From there it
 * enters departments with enter() and reads the selection count from the screen texts.
 */
package im.yixin.b.qiye.module.selector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.module.team.activity.TeamCreateActivity;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The contact selector as the messages tab's "new chat" opens it: browse, pick, select all, the
 * people who can't be picked, and the limits a caller sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ContactSelectorTest {

    /**
     * Fresh per test; stopped in tearDown.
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

    /** The main screen's "+", then "Contacts": the whole company, department by department. */
    private Activity openCompanySelector() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        main.findViewById(R.id.right).performClick();
        AppHost.settle();
        // The plus button opens a chooser first. Its contacts row leads to the department browser,
        // which is what gets returned.
        Activity selector = host.follow();
        Ui.tapRow(selector, selector.getString(R.string.func_contacts));
        return host.follow();
    }

    private static void enter(Activity selector, String department) {
        // Opens the department through the row's sub_department child, then settles so the next
        // lookup sees its members.
        Ui.row(selector, department).findViewById(R.id.sub_department).performClick();
        AppHost.settle();
    }

    @Test
    public void pickColleaguesForNewGroup() {
        Activity selector = openCompanySelector();
        enter(selector, "Sales");
        Ui.tapRow(selector, "Bob Li");
        Ui.tapRow(selector, "Carol Wang");
        // Each pick updates the count label; two picks read as 2 people selected.
        assertTrue(AppHost.texts(selector).contains("2 people selected"));

        selector.findViewById(R.id.btnSelect).performClick();
        AppHost.settle();
        Activity create = host.follow();
        assertTrue(create instanceof TeamCreateActivity);
        // The create screen receives the picked accounts in EXTRA_DATAS, in the order they were
        // tapped: 10002 then 10003.
        assertEquals(List.of("10002", "10003"), create.getIntent().getStringArrayListExtra("EXTRA_DATAS"));
    }

    @Test
    public void selectAllLeavesOutSelfAndInactive() {
        Activity selector = openCompanySelector();
        enter(selector, "Engineering");
        // oneself is shown picked and can't be changed
        Ui.tapRow(selector, "Alice Chen");
        // Tapping oneself changes nothing, so the label stays at none selected.
        assertTrue(AppHost.texts(selector).contains("Nothing selected"));
        // Select all here picks just the one other pickable person, leaving oneself out, so the
        // count is 1. A second tap clears it again.
        Ui.tapRow(selector, selector.getString(R.string.select_all));
        assertTrue(AppHost.texts(selector).contains("1 people selected"));
        Ui.tapRow(selector, selector.getString(R.string.select_all));
        assertTrue(AppHost.texts(selector).contains("Nothing selected"));

        // Goes back up through the company name before entering the next department.
        Ui.tap(selector, "Example Trading Co.");
        enter(selector, "Administration");
        // not activated yet: nobody to chat with
        Ui.tapRow(selector, "Dan Zhao");
        // An unactivated person cannot be picked, so nothing is selected and the confirm button
        // stays disabled.
        assertTrue(AppHost.texts(selector).contains("Nothing selected"));
        assertFalse(selector.findViewById(R.id.btnSelect).isEnabled());
    }

    @Test
    public void maximumStopsFurtherPicks() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // Opens the selector straight from the factory with a maximum of one person, instead of
        // through the plus button.
        ContactSelectorFactory.startSelectorActivity(main, ContactSelectorFactory.createTelMeetingCountConfig(main, 1, null), 7);
        AppHost.settle();
        Activity selector = host.follow();
        Ui.tapRow(selector, selector.getString(R.string.func_contacts));
        selector = host.follow();
        enter(selector, "Sales");
        Ui.tapRow(selector, "Bob Li");
        Ui.tapRow(selector, "Carol Wang");
        // The second pick goes past the maximum of 1. A toast formatted with that limit appears
        // and the count stays at 1.
        assertEquals(main.getString(R.string.person_limit_in_telmeeting, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(selector).contains("1 people selected"));
    }
}
