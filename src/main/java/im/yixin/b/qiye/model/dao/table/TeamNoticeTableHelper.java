/*
 * Records that the user has read a given team announcement.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import im.yixin.b.qiye.model.dao.AppDatabaseHelper;

public class TeamNoticeTableHelper {

    public static void addReadNoticeReadId(String teamId, String id) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(TeamNoticeTable.TEAM_ID, teamId);
        cv.put(TeamNoticeTable.NOTICE_ID, id);
        // CONFLICT_IGNORE makes marking an already-read pair a no-op instead of an error, so
        // callers may mark it repeatedly.
        db.insertWithOnConflict(TeamNoticeTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
