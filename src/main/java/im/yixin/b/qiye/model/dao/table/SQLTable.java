package im.yixin.b.qiye.model.dao.table;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * One table of the account database. AppDatabaseHelper runs createTable() when the database is
 * made and onUpgrade() when its version rises.
 */
public abstract class SQLTable {

    public abstract String getName();

    public abstract String createTable();

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public static class BaseColumns {
        public static final String _ID = "_id";
    }
}
