package im.yixin.b.qiye.model.dao.table;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Important notices, one row per notice id, each kept as the JSON the server sent.
 */
public class NoticesTable extends SQLTable {
    public static final String TABLE_NAME = "notices";
    public static final String ID = "id";
    public static final String JSON = "json";

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY, " + JSON + " VARCHAR)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(createTable());
    }
}
