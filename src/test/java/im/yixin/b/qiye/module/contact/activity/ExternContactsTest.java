/*
 * Runs the external contact flow against the fake server and the local table together. After
 * sign-in the list screen shows the company's shared contact; the test creates one of its own,
 * then checks the server record through serverContact, the list on screen and
 * ExternContactTableHelper. It then opens the new contact's card, recreates the card with the call
 * menu open, and deletes the contact. Finally it changes the server and pushes a notice through
 * Store.pass so the list reloads.
 */
package im.yixin.b.qiye.module.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.impl.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import im.yixin.b.qiye.model.dao.table.ExternContactTableHelper;
import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * External contacts from the contacts tab: the company's shared ones, adding one's own, and
 * removing it again from its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ExternContactsTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Finds a server external contact by name, or returns null. Deleted records stay in the list
     * with a changed state, so this still finds them after deletion.
     */
    private JSONObject serverContact(String name) {
        for (Object o : host.server.state().list("externContacts")) {
            if (name.equals(((JSONObject) o).getString("name"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void addAndRemoveOwnContact() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Ui.tap(main, main.getString(R.string.main_tab_contact));
        Ui.tap(main, main.getString(R.string.func_external_contacts));
        Activity list = host.follow();
        assertTrue(AppHost.texts(list).contains("Frank Liu"));

        list.findViewById(R.id.extern_contact_local_add_btn_empty).performClick();
        AppHost.settle();
        Activity create = host.follow();
        ((EditText) create.findViewById(R.id.et_name)).setText("Henry Wu");
        ((EditText) create.findViewById(R.id.et_phone)).setText("13900000007");
        ((EditText) create.findViewById(R.id.et_company)).setText("Supplier Inc");
        create.findViewById(R.id.tv_save).performClick();
        AppHost.settle();
        // After settle, the create screen is finishing and the server holds the new record, with
        // creator 10001 as the signed-in account.
        assertTrue(create.isFinishing());
        JSONObject saved = serverContact("Henry Wu");
        assertEquals("13900000007", saved.getString("mobile"));
        assertEquals("10001", saved.getString("creator"));
        assertTrue(AppHost.texts(list).contains("Henry Wu"));
        // The new contact must be the first row of type 1 in the local table.
        List<ExternContact> stored = ExternContactTableHelper.selectExternContactsByType(1);
        assertEquals("Henry Wu", stored.get(0).getName());

        Ui.tap(list, "Henry Wu");
        Activity card = host.follow();
        assertTrue(AppHost.texts(card).containsAll(List.of("13900000007", "Supplier Inc")));
        // the call menu is open when the phone turns: the card comes back without it
        Ui.tap(card, card.getString(R.string.ec_call));
        assertNotNull(((FragmentActivity) card).getSupportFragmentManager().findFragmentByTag("bottom_dialog"));
        // recreate returns a new activity instance, so card is reassigned and the later taps go to
        // the new one.
        card = host.recreate(card);
        assertNull(((FragmentActivity) card).getSupportFragmentManager().findFragmentByTag("bottom_dialog"));
        Ui.tap(card, card.getString(R.string.ec_delete));
        // Accepts the delete confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(card.isFinishing());
        // The server keeps the record and sets its state to 2 rather than removing it, while the
        // list screen drops it.
        assertEquals(2, serverContact("Henry Wu").getIntValue("state"));
        assertFalse(AppHost.texts(list).contains("Henry Wu"));

        // the company drops its only shared contact and has the app fetch the full list again
        serverContact("Frank Liu").put("state", 2);
        // The server record is changed before the push, so the refetch returns the shared contact
        // already marked with state 2; settle lets the refetch finish before the check.
        Store.pass.push("0", new JSONObject().fluentPut("cmd", 7043).fluentPut("flag", 1).toJSONString());
        AppHost.settle();
        assertFalse(AppHost.texts(list).contains("Frank Liu"));
    }
}
