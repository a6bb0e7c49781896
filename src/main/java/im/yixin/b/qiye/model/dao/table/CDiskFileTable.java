/*
 * Defines the cloud-disk table schema that AppDatabaseHelper creates. fileId is an INTEGER PRIMARY
 * KEY, so it is the row id and each file has at most one row.
 */
package im.yixin.b.qiye.model.dao.table;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Cloud-disk file metadata, one row per file id, each kept as JSON.
 */
public class CDiskFileTable extends SQLTable {
    public static final String TABLE_NAME = "cdisk_file";
    public static final String FILE_ID = "fileId";
    public static final String JSON = "json";

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + FILE_ID + " INTEGER PRIMARY KEY, " + JSON + " VARCHAR)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement is idempotent, so an upgrade only adds a missing table and keeps
        // the rows already stored.
        db.execSQL(createTable());
    }
}
