package im.yixin.b.qiye.common.util.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own address book (name, number, photo), read when asked; empty without the
 * READ_CONTACTS permission.
 */
public class PhoneContactCache {

    private static final PhoneContactCache instance = new PhoneContactCache();

    public static PhoneContactCache getInstance() {
        return instance;
    }

    public List<TelContact> getContacts() {
        List<TelContact> contacts = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        ContentResolver resolver = context.getContentResolver();
        String[] columns = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                TelContact contact = new TelContact();
                contact.setName(cursor.getString(0));
                contact.setPhone(number.replaceAll("[\\s-]", ""));
                contact.setContactAvatarUri(cursor.getString(2));
                contacts.add(contact);
            }
        }
        return contacts;
    }
}
