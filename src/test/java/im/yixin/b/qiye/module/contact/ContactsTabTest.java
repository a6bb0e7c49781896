/*
 * Walks the contacts tab on a tall screen configuration (w360dp-h1000dp), so lists lay out more
 * rows at once. After sign-in the test taps the tab, reads all visible texts, opens a department
 * row, checks that only that department's people show, checks one person through
 * ContactTableHelper, then opens a card through host.follow.
 */
package im.yixin.b.qiye.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The contacts tab: the company's departments from the server, the signed-in person's own
 * department first, a department's people, and a person's card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ContactsTabTest {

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
    public void browseDepartmentsToCard() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Ui.tap(main, main.getString(R.string.main_tab_contact));

        List<String> top = AppHost.texts(main);
        // Passing the text list as the message shows everything on screen when a check fails.
        assertTrue(top.toString(), top.contains("Example Trading Co."));
        assertTrue(top.toString(), top.contains("My department, 2 people"));
        assertTrue(top.toString(), top.containsAll(List.of("Engineering", "Sales")));

        Ui.tapRow(main, "Sales");
        List<String> sales = AppHost.texts(main);
        assertTrue(sales.toString(), sales.containsAll(List.of("Bob Li", "Carol Wang")));
        // A person from another department must not appear in this department's list.
        assertTrue(sales.toString(), !sales.contains("Dan Zhao"));
        // the people came through the local DB
        assertEquals("Carol Wang", ContactTableHelper.getContactById("10003", true).getName());

        Ui.tapRow(main, "Carol Wang");
        Activity card = host.follow();
        assertTrue(card instanceof ProfileCardActivity);
        List<String> shown = AppHost.texts(card);
        assertTrue(shown.toString(), shown.containsAll(List.of("Carol Wang", "Sales Manager", "carol@example.com")));
    }
}
