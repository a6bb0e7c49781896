/*
 * Checks a colleague's card against the fake server. openCard signs in, opens the given department
 * and person from the contacts tab, and follows to the card. One test marks the person as
 * frequent, sets a remark through the More screen and its edit screen, then checks the server's
 * per-user records for 10001 and that the remark shows on the card, the More screen and the chat.
 * The other taps the not-activated action and checks the server's invited flag for 10004.
 */
package im.yixin.b.qiye.module.contact.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Checkable;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * A colleague's card: the details the server gives, marking a frequent contact, a remark name
 * through "More", and "Send message" opening the chat; a colleague who has not activated is invited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ProfileCardTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signs in and opens a colleague's card from the contacts tab. */
    private Activity openCard(String department, String name) {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Ui.tap(main, main.getString(R.string.main_tab_contact));
        Ui.tapRow(main, department);
        Ui.tapRow(main, name);
        return host.follow();
    }

    @Test
    public void frequentRemarkAndMessage() {
        Activity card = openCard("Sales", "Bob Li");
        List<String> shown = AppHost.texts(card);
        assertTrue(shown.toString(), shown.containsAll(List.of("Bob Li", "Engineer", "bob@example.com")));
        // Tapping the name row on the card must not close it.
        Ui.tapRow(card, "Bob Li");
        assertFalse(card.isFinishing());

        card.findViewById(R.id.btn_set_often).performClick();
        AppHost.settle();
        assertEquals("Added to frequent contacts", ShadowToast.getTextOfLatestToast());
        // The server stores frequent marks under the viewer (10001), keyed by the colleague
        // (10002), with state 1 after this tap.
        assertEquals(1, host.server.state().user("10001").getJSONObject("frequent").getJSONObject("10002").getIntValue("state"));

        Ui.tap(card, "More");
        Activity more = host.follow();
        // The More screen's switch reflects the frequent mark just set.
        assertTrue(((Checkable) more.findViewById(R.id.item_switch)).isChecked());
        more.findViewById(R.id.remark_content).performClick();
        AppHost.settle();
        Activity edit = host.follow();
        ((EditText) edit.findViewById(R.id.info_edittext)).setText("Bobby");
        Ui.tap(edit, "Save");
        assertEquals("Bobby", host.server.state().user("10001").getJSONObject("remarks").getJSONObject("10002").getString("remark"));
        // The remark shows on both screens still open underneath, so they update without being
        // reopened.
        assertTrue(AppHost.texts(more).contains("Bobby"));
        assertTrue(AppHost.texts(card).contains("Bobby"));

        Ui.tap(card, card.getString(R.string.card_enter_im));
        Activity chat = host.follow();
        assertEquals("P2PMessageActivity", chat.getClass().getSimpleName());
        // The chat opened from the card shows the remark instead of the colleague's name.
        assertTrue(AppHost.texts(chat).contains("Bobby"));
    }

    @Test
    public void notActivatedColleagueIsInvited() {
        Activity card = openCard("Administration", "Dan Zhao");
        Ui.tap(card, card.getString(R.string.card_not_active));
        assertEquals(card.getString(R.string.invite_active_success), ShadowToast.getTextOfLatestToast());
        // The server sets invited to 1 for the not-activated colleague 10004.
        assertEquals(1, host.server.state().user("10004").getIntValue("invited"));
    }
}
