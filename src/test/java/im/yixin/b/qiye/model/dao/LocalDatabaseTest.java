/*
 * Checks the sign-in upgrade of the per-account SQLite database. The test writes an old-schema
 * file at the path the app uses for account 10001, stamps it with version 9 and closes it; signing
 * in then opens it through AppDatabaseHelper. The helpers columns and count inspect the upgraded
 * schema and rows.
 */
package im.yixin.b.qiye.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import im.yixin.qiye.AppHost;

/**
 * The account's local database: a database left by an older version of the app is upgraded at
 * sign-in, keeping its rows, and the sync writes the company into the new tables.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> out = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                out.add(c.getString(1));
            }
        }
        return out;
    }

    /**
     * Returns the first column of the first row, which suits the COUNT(*) queries here because
     * they always produce exactly one row.
     */
    private static int count(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void olderDatabaseIsUpgradedAndFilledAtSignIn() {
        // what version 9 of the app left for Alice: favourites without the file columns
        File file = RuntimeEnvironment.getApplication().getDatabasePath("qiye_10001.db");
        // The databases directory may not exist yet in a fresh test environment, and the file
        // cannot be created without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE FavorTable(id LONG DEFAULT -1, userId LONG DEFAULT 0, type INTEGER DEFAULT 0,"
                + " source INTEGER DEFAULT 0, fromUid VARCHAR, fromGid VARCHAR, createTime LONG DEFAULT 0,"
                + " msgUuid VARCHAR PRIMARY KEY, content VARCHAR, state INTEGER DEFAULT 0, msgTime LONG DEFAULT 0,"
                + " searchKey VARCHAR)");
        old.execSQL("INSERT INTO FavorTable(id, userId, msgUuid, content) VALUES(7, 10001, 'kept-uuid', 'hello')");
        // setVersion writes SQLite's user_version, which an SQLiteOpenHelper compares with its own
        // version to decide whether to upgrade; closing releases the file before sign-in opens it.
        old.setVersion(9);
        old.close();

        host.signIn("13800000001", "Passw0rd1");

        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        // The new file columns must be present while the row inserted above, with msgUuid
        // kept-uuid, survives the upgrade.
        assertTrue(columns(db, "FavorTable").containsAll(Set.of("fileExpire", "fileCreateTime")));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM FavorTable WHERE msgUuid = ?", "kept-uuid"));
        assertTrue(columns(db, "extern_contact").contains("mobile"));
        assertTrue(columns(db, "email").contains("mid"));
        // the company's people and its shared external contacts came down at sign-in
        assertEquals(1, count(db, "SELECT COUNT(*) FROM contact WHERE guid = ? AND name = ?", "10003", "Carol Wang"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM extern_contact WHERE name = ?", "Frank Liu"));
    }
}
