/*
 * Keeps the contact table of the signed-in account's database through static methods. Each method
 * fetches the current database on every call and does nothing, or returns an empty result, when
 * none is open. Bulk writes run in one transaction, so a failure leaves the table as it was. Every
 * read goes through query, which groups rows by guid into one Contact per person. One registered
 * listener hears about some writes: updateUserContact, updateUserByUserId and the guid updates
 * call it, while insertOrUpdate, insertOrUpdateContactInfos and updateVisible do not.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.network.http.res.ContactResInfo;
import im.yixin.b.qiye.network.http.res.GetUserInfoListResInfo;
import im.yixin.b.qiye.network.http.res.UserResInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the contact table. A person has one row per department (keyed by contactId);
 * reads merge the rows of one guid into one Contact whose depInfos list the departments.
 */
public class ContactTableHelper {

    /**
     * onUpdateByUid gets the user id after updateUserByUserId. onUpdateByGuid gets the guid after
     * a frequent-flag or remark change. onUpdate follows a user-list sync.
     */
    public interface ContactUpdateListener {
        void onUpdateByUid(String uid);

        void onUpdateByGuid(String guid);

        void onUpdate();
    }

    /**
     * The outer parentheses let callers put NOT in front of the whole test. A NULL user id makes
     * the IS NOT NULL part false rather than NULL, so NOT ACTIVE still matches that row.
     */
    private static final String ACTIVE = "(" + ContactTable.Columns.USERID + " IS NOT NULL AND "
            + ContactTable.Columns.USERID + " != '' AND " + ContactTable.Columns.USERID + " != '0')";

    /**
     * Only one listener is kept: setting another replaces it, and null silences notifications.
     */
    private static ContactUpdateListener listener;

    public static void setContactUpdateListener(ContactUpdateListener l) {
        listener = l;
    }

    private static SQLiteDatabase db() {
        return AppDatabaseHelper.getInstance().getDatabase();
    }

    /**
     * Columns left out of simpleSelections read back as null or as their numeric defaults.
     */
    public static List<Contact> getSimpleContactsList() {
        return query(ContactTable.simpleSelections, ACTIVE, null);
    }

    public static List<Contact> getSimpleNotActiveContactsList() {
        return query(ContactTable.simpleSelections, "NOT " + ACTIVE, null);
    }

    /**
     * Frequent contacts are limited to active rows and read with the full column set.
     */
    public static List<Contact> getOftenContacts() {
        return query(ContactTable.selections, ContactTable.Columns.ISOFTEN + "=1 AND " + ACTIVE, null);
    }

    /**
     * Looks the person up by user id (isUserId) or by contact id, with all their departments.
     */
    public static Contact getContactById(String id, boolean isUserId) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String column = isUserId ? ContactTable.Columns.USERID : ContactTable.Columns.CONTACTID;
        // This returns only the rows that carry this id, and a contact id names a single
        // department row, so the person is looked up again by guid below.
        List<Contact> list = query(ContactTable.selections, column + "=?", new String[]{id});
        if (list.isEmpty()) {
            return null;
        }
        Contact c = list.get(0);
        // Without a guid, the partial contact is returned as it is. Example: contact id 5, a row
        // of guid g, gives a Contact listing every department of g.
        return TextUtils.isEmpty(c.getGuid()) ? c : getContactByGuid(c.getGuid());
    }

    public static Contact getContactByGuid(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return null;
        }
        List<Contact> list = query(ContactTable.selections, ContactTable.Columns.GUID + "=?", new String[]{guid});
        // query merges every row with this guid, so the list holds at most one Contact.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the rows of each contact's guid with one row per department, keeping the local
     * remark name, frequent flag and visible flag.
     */
    public static void insertOrUpdate(List<Contact> contacts) {
        SQLiteDatabase db = db();
        if (db == null || contacts == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (Contact contact : contacts) {
                if (contact == null) {
                    continue;
                }
                // The local fields are read from the first stored row of this guid before its rows
                // are deleted. They are then laid over each new row, so the incoming contact never
                // overwrites them.
                ContentValues local = new ContentValues();
                String guid = contact.getGuid();
                if (!TextUtils.isEmpty(guid)) {
                    try (Cursor c = db.query(ContactTable.TABLE_NAME, new String[]{ContactTable.Columns.NICK_NAME,
                                    ContactTable.Columns.ISOFTEN, ContactTable.Columns.VISIBLE},
                            ContactTable.Columns.GUID + "=?", new String[]{guid}, null, null, null)) {
                        if (c.moveToFirst()) {
                            local.put(ContactTable.Columns.NICK_NAME, c.getString(0));
                            local.put(ContactTable.Columns.ISOFTEN, c.getInt(1));
                            local.put(ContactTable.Columns.VISIBLE, c.getInt(2));
                        }
                    }
                    // Deleting all of the guid's rows drops departments the person is no longer
                    // in. A contact without a guid deletes nothing and relies on REPLACE
                    // conflicts.
                    db.delete(ContactTable.TABLE_NAME, ContactTable.Columns.GUID + "=?", new String[]{guid});
                }
                List<Contact.DepInfo> deps = contact.getDepInfos();
                // With no departments, one row is written from the contact's own ids.
                if (deps == null || deps.isEmpty()) {
                    ContentValues cv = ContactTable.getContactAllContentValues(contact);
                    cv.putAll(local);
                    db.insertWithOnConflict(ContactTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    continue;
                }
                // Example: departments A and B give two rows sharing the guid, each with its own
                // contact id, department id and top fields. The top time is stored as text, and
                // query parses it back.
                for (Contact.DepInfo dep : deps) {
                    ContentValues cv = ContactTable.getContactAllContentValues(contact);
                    cv.putAll(local);
                    cv.put(ContactTable.Columns.CONTACTID, dep.getContactId());
                    cv.put(ContactTable.Columns.DEPARTMENTID, dep.getDepId());
                    cv.put(ContactTable.Columns.TOP, dep.getTop());
                    cv.put(ContactTable.Columns.TOP_TIME, String.valueOf(dep.getTopTime()));
                    db.insertWithOnConflict(ContactTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes each contact record by its contact id, adding the rows not stored yet.
     */
    public static void insertOrUpdateContactInfos(List<ContactResInfo> infos, int visible) {
        SQLiteDatabase db = db();
        if (db == null || infos == null) {
            return;
        }
        db.beginTransaction();
        try {
            writeContactInfos(db, infos, visible);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each record is updated by its contact id and inserted only if no row matched. Example:
     * record 123 either refreshes the row with contact id 123 or adds that row. One ContentValues
     * is passed to getContactInfoContentValues for every record, and records without a contact id
     * are skipped.
     */
    private static void writeContactInfos(SQLiteDatabase db, List<ContactResInfo> infos, int visible) {
        ContentValues cv = new ContentValues();
        for (ContactResInfo info : infos) {
            if (info == null || TextUtils.isEmpty(info.getC())) {
                continue;
            }
            ContactTable.getContactInfoContentValues(cv, info, visible, false);
            if (db.update(ContactTable.TABLE_NAME, cv, ContactTable.Columns.CONTACTID + "=?", new String[]{info.getC()}) == 0) {
                db.insert(ContactTable.TABLE_NAME, null, cv);
            }
        }
    }

    /**
     * Applies a user-list sync: contact records, then user states and types. A full sync (init)
     * also drops the records it no longer lists: every row is tagged -1 first, each written record
     * gets tag 0, and the rows still tagged -1 go. The cache is rebuilt afterwards.
     */
    public static void updateUserContact(GetUserInfoListResInfo res, boolean init) {
        SQLiteDatabase db = db();
        if (db == null || res == null) {
            return;
        }
        db.beginTransaction();
        try {
            if (init) {
                ContentValues stale = new ContentValues();
                // Tags every row as stale before the sync's records are written.
                stale.put(ContactTable.Columns.OPT_TAG, -1);
                db.update(ContactTable.TABLE_NAME, stale, null, null);
            }
            if (res.getCl() != null) {
                // Records from a sync are written with visible 0.
                writeContactInfos(db, res.getCl(), 0);
            }
            if (init) {
                // This runs after the records are written and before user states are applied.
                // Example: rows X and Y are tagged -1 and the sync lists only X, so X gets tag 0
                // and Y is deleted.
                db.delete(ContactTable.TABLE_NAME, ContactTable.Columns.OPT_TAG + "=?", new String[]{"-1"});
            }
            if (res.getUl() != null) {
                ContentValues cv = new ContentValues();
                for (UserResInfo user : res.getUl()) {
                    if (user == null || TextUtils.isEmpty(user.getI())) {
                        continue;
                    }
                    ContactTable.getUserInfoContentValues(cv, user);
                    // User states update every row with that user id and never insert, so users
                    // with no stored record are ignored.
                    db.update(ContactTable.TABLE_NAME, cv, ContactTable.Columns.USERID + "=?", new String[]{user.getI()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only when the transaction ended without throwing; the listener is told even if
        // no row changed.
        if (listener != null) {
            listener.onUpdate();
        }
    }

    public static void updateUserByUserId(Contact contact) {
        SQLiteDatabase db = db();
        if (db == null || contact == null || TextUtils.isEmpty(contact.getUserId())) {
            return;
        }
        // Every department row of the user id gets the contact's values. Nothing is inserted when
        // no row matches, and the listener is told anyway.
        db.update(ContactTable.TABLE_NAME, ContactTable.getContactContentValues(contact),
                ContactTable.Columns.USERID + "=?", new String[]{contact.getUserId()});
        if (listener != null) {
            listener.onUpdateByUid(contact.getUserId());
        }
    }

    /**
     * State 1 marks the person as a frequent contact, any other state removes the mark.
     */
    public static void updateOftenContact(String guid, int state) {
        ContentValues cv = new ContentValues();
        // Example: state 2 clears the mark just as 0 does.
        cv.put(ContactTable.Columns.ISOFTEN, state == 1 ? 1 : 0);
        updateByGuid(guid, cv);
    }

    public static void updateRemarkName(String guid, String remark) {
        ContentValues cv = new ContentValues();
        // A null remark stores NULL, which reads back as a null remark name.
        cv.put(ContactTable.Columns.NICK_NAME, remark);
        updateByGuid(guid, cv);
    }

    private static void updateByGuid(String guid, ContentValues cv) {
        SQLiteDatabase db = db();
        if (db == null || TextUtils.isEmpty(guid)) {
            return;
        }
        // All department rows of the guid change together. The listener fires whether or not a row
        // matched, but an empty guid returns before it.
        db.update(ContactTable.TABLE_NAME, cv, ContactTable.Columns.GUID + "=?", new String[]{guid});
        if (listener != null) {
            listener.onUpdateByGuid(guid);
        }
    }

    /**
     * Marks the people named in vc (by guid) visible and everyone else not. vctype says how the
     * server built the list; the list itself always names visible people, as
     * VisiblePermissionHelper reads it.
     */
    public static void updateVisible(int vctype, List<String> vc) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            ContentValues none = new ContentValues();
            none.put(ContactTable.Columns.VISIBLE, 0);
            // Everyone is hidden first, then the listed guids are shown again, and both steps
            // commit together, so a failure keeps the old flags. A null list leaves everyone
            // hidden, and guids with no rows change nothing.
            db.update(ContactTable.TABLE_NAME, none, null, null);
            if (vc != null) {
                ContentValues one = new ContentValues();
                one.put(ContactTable.Columns.VISIBLE, 1);
                for (String guid : vc) {
                    db.update(ContactTable.TABLE_NAME, one, ContactTable.Columns.GUID + "=?", new String[]{guid});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static List<Contact> query(String[] columns, String selection, String[] args) {
        // LinkedHashMap keeps persons in the order their first row came from the cursor; the query
        // has no ORDER BY.
        Map<String, Contact> byGuid = new LinkedHashMap<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return new ArrayList<>();
        }
        try (Cursor c = db.query(ContactTable.TABLE_NAME, columns, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                String contactId = str(c, ContactTable.Columns.CONTACTID);
                String guid = str(c, ContactTable.Columns.GUID);
                // Rows without a guid are keyed by contact id, so each stays a person of its own.
                // Example: rows (g, dep 1), (g, dep 2) and (no guid, contact 7) give two Contacts:
                // g with two departments and #7 with one.
                String key = TextUtils.isEmpty(guid) ? "#" + contactId : guid;
                Contact contact = byGuid.get(key);
                if (contact == null) {
                    // Person-level fields come from the first row seen, including that row's
                    // contact id and department id.
                    contact = readContact(c);
                    contact.setDepInfos(new ArrayList<Contact.DepInfo>());
                    byGuid.put(key, contact);
                }
                Contact.DepInfo dep = new Contact.DepInfo();
                dep.setContactId(contactId);
                dep.setDepId(str(c, ContactTable.Columns.DEPARTMENTID));
                dep.setTop(num(c, ContactTable.Columns.TOP));
                String topTime = str(c, ContactTable.Columns.TOP_TIME);
                // The top time is stored as text, and empty or non-digit text reads as 0. Example:
                // "120" gives 120 and "abc" gives 0.
                dep.setTopTime(TextUtils.isEmpty(topTime) || !TextUtils.isDigitsOnly(topTime) ? 0 : Long.parseLong(topTime));
                // A missing or NULL state reads as 1.
                dep.setState(num(c, ContactTable.Columns.STATE, 1));
                contact.getDepInfos().add(dep);
            }
        }
        return new ArrayList<>(byGuid.values());
    }

    /**
     * Maps one row onto a Contact. The PHONE column fills the mobile, MOBILE fills the bound
     * mobile, NICK_NAME the remark name and ISOFTEN the frequent flag.
     */
    private static Contact readContact(Cursor c) {
        Contact contact = new Contact();
        contact.setUserId(str(c, ContactTable.Columns.USERID));
        contact.setContactId(str(c, ContactTable.Columns.CONTACTID));
        contact.setEmail(str(c, ContactTable.Columns.EMAIL));
        contact.setName(str(c, ContactTable.Columns.NAME));
        contact.setIcon(str(c, ContactTable.Columns.ICON));
        contact.setState(num(c, ContactTable.Columns.STATE, 1));
        contact.setDepartmentId(str(c, ContactTable.Columns.DEPARTMENTID));
        contact.setPosition(str(c, ContactTable.Columns.POSITION));
        contact.setMobile(str(c, ContactTable.Columns.PHONE));
        contact.setSign(str(c, ContactTable.Columns.SIGN));
        // A missing or NULL user type reads as 1.
        contact.setUserType(num(c, ContactTable.Columns.USERTYPE, 1));
        contact.setOptTag(num(c, ContactTable.Columns.OPT_TAG));
        contact.setBindMobile(str(c, ContactTable.Columns.MOBILE));
        contact.setIsMobileVisible(num(c, ContactTable.Columns.ISMOBILEVISIBLE));
        contact.setRemarkName(str(c, ContactTable.Columns.NICK_NAME));
        contact.setIsFrequentUser(num(c, ContactTable.Columns.ISOFTEN));
        contact.setExtField(str(c, ContactTable.Columns.EXTFIELD));
        contact.setSex(num(c, ContactTable.Columns.SEX));
        contact.setVisible(num(c, ContactTable.Columns.VISIBLE));
        contact.setCountryCode(str(c, ContactTable.Columns.COUNTRY_CODE));
        contact.setGuid(str(c, ContactTable.Columns.GUID));
        contact.setPbxUserId(str(c, ContactTable.Columns.PBXUSRID));
        contact.setPbxPhone(str(c, ContactTable.Columns.PBXPHONE));
        contact.setPbxExtPhone(str(c, ContactTable.Columns.PBXEXTPHONE));
        return contact;
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        // A column outside the projection has index -1, and it reads as null just like a stored
        // NULL.
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static int num(Cursor c, String column) {
        // Numeric columns default to 0 unless the caller passes another default.
        return num(c, column, 0);
    }

    // Columns left out of the projection or stored as NULL read as def.
    private static int num(Cursor c, String column, int def) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? def : c.getInt(i);
    }
}
