package im.yixin.b.qiye.model.dao.table;

import android.database.sqlite.SQLiteDatabase;

import im.yixin.b.qiye.model.dao.AppDatabaseHelper;

public class FavorTableHelper {

    /**
     * Drops the favourites stored by old versions; the next favourite sync fetches them again.
     */
    public static void deleteDirtyData() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db != null) {
            db.delete(FavorTable.TABLE_NAME, null, null);
        }
    }
}
