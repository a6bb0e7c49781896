package im.yixin.b.qiye.model.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.CDiskFileTable;
import im.yixin.b.qiye.model.dao.table.ContactTable;
import im.yixin.b.qiye.model.dao.table.DepartmentTable;
import im.yixin.b.qiye.model.dao.table.EmailTable;
import im.yixin.b.qiye.model.dao.table.ExternContactTable;
import im.yixin.b.qiye.model.dao.table.FavorTable;
import im.yixin.b.qiye.model.dao.table.NoticesTable;
import im.yixin.b.qiye.model.dao.table.SQLTable;
import im.yixin.b.qiye.model.dao.table.TeamNoticeTable;

/**
 * The signed-in account's database, one file per uid. Opened by initForAccount at login and
 * closed by deInitLogin at logout; until then getDatabase() gives null.
 */
public class AppDatabaseHelper {
    // Above every version the tables' onUpgrade switches know (ExternContactTable goes to 14).
    private static final int VERSION = 15;
    private static final String TAG = "AppDatabaseHelper";
    private static final AppDatabaseHelper instance = new AppDatabaseHelper();

    private final SQLTable[] tables = {new ContactTable(), new ExternContactTable(), new FavorTable(),
            new EmailTable(), new DepartmentTable(), new NoticesTable(), new TeamNoticeTable(), new CDiskFileTable()};
    private final CDiskDataSource cDiskDataSource = new CDiskDataSource();
    private SQLiteOpenHelper openHelper;
    // The database being created or upgraded; table upgrades that need rows read it from here.
    private SQLiteDatabase opening;

    public static AppDatabaseHelper getInstance() {
        return instance;
    }

    public synchronized void initForAccount(Context context) {
        deInitLogin();
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), "qiye_" + AppContextHolder.getUid() + ".db", null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                opening = db;
                try {
                    for (SQLTable table : tables) {
                        db.execSQL(table.createTable());
                    }
                } finally {
                    opening = null;
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                opening = db;
                try {
                    com.tencent.wcdb.database.SQLiteDatabase wrapped = new com.tencent.wcdb.database.SQLiteDatabase(db);
                    for (SQLTable table : tables) {
                        table.onUpgrade(wrapped, oldVersion, newVersion);
                        // Tables added after oldVersion have no upgrade step of their own.
                        db.execSQL(table.createTable());
                    }
                } finally {
                    opening = null;
                }
            }
        };
    }

    public synchronized void deInitLogin() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (opening != null) {
            return opening;
        }
        return openHelper == null ? null : openHelper.getWritableDatabase();
    }

    public CDiskDataSource getCDiskDataSource() {
        return cDiskDataSource;
    }

    /**
     * Creates the account's database file and its tables now, before the first sync writes to it.
     */
    public static void setCustomDatabaseFiles() {
        getInstance().getDatabase();
    }

    /**
     * Adds a column unless the table already has it.
     */
    public static void addColumnToTable(com.tencent.wcdb.database.SQLiteDatabase db, String table, String column, String type, String defaultValue) {
        try {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type
                    + " DEFAULT " + DatabaseUtils.sqlEscapeString(defaultValue));
        } catch (SQLException e) {
            Logger.info(TAG, "addColumnToTable " + table + "." + column + ": " + e.getMessage());
        }
    }
}
