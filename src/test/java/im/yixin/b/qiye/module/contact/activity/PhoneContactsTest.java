/*
 * Feeds the app a fake device address book and checks the phone contacts screen and dialling.
 * setUp registers PhoneBook under the ContactsContract authority and grants READ_CONTACTS, so the
 * app's contact queries reach it without a permission prompt. The test opens the screen from the
 * contacts tab, waits for the worker load, checks that names and digits-only numbers show, then
 * picks a person and an option in the call menu and reads the started dial intent.
 */
package im.yixin.b.qiye.module.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The phone's contacts from the contacts tab: the device's address book, and dialling one of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PhoneContactsTest {

    /** The phone's own address book. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with the same two rows, whatever the URI or selection. Each row
            // holds three values in the caller's projection order, so the projection must have
            // exactly three columns or MatrixCursor.addRow throws.
            MatrixCursor c = new MatrixCursor(projection);
            // Numbers carry dashes and spaces; the assertions expect them on screen as plain
            // digits.
            c.addRow(new Object[]{"Iris Ma", "139-0000-0011", null});
            c.addRow(new Object[]{"Bob Li", "138 0000 0002", null});
            return c;
        }

        /**
         * Only query serves data; the other methods return null or 0 and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void listsPhoneBookAndDials() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Ui.tap(main, main.getString(R.string.main_tab_contact));
        Ui.tap(main, main.getString(R.string.func_phone_contact));
        Activity phone = host.follow();
        // The list loads on a worker, so the test polls until a name appears.
        Ui.waitFor(phone, "Iris Ma");
        assertTrue(AppHost.texts(phone).containsAll(List.of("Bob Li", "13800000002", "Iris Ma", "13900000011")));

        Ui.tapRow(phone, "Iris Ma");
        DialogFragment menu = (DialogFragment) ((FragmentActivity) phone).getSupportFragmentManager()
                .findFragmentByTag("bottom_dialog");
        // The option list is found by climbing two parents from the ordinary-call text inside the
        // bottom dialog fragment.
        View regular = AppHost.byText(menu.getDialog().getWindow().getDecorView(), phone.getString(R.string.ordinary_call));
        ListView items = (ListView) regular.getParent().getParent();
        // Clicks position 1 with id 1; the outcome checked is an ACTION_DIAL intent with the tel:
        // URI of the picked person's number.
        items.performItemClick(items.getChildAt(1), 1, 1);
        AppHost.settle();
        // getNextStartedActivity returns the intents the app started, one at a time in order.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());
    }
}
