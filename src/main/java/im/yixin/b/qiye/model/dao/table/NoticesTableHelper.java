/*
 * Stores important notices as JSON keyed by notice id and reads them back as Notice objects. A
 * write replaces any row with the same id, so saving a notice again updates it. Each method gets
 * the database from AppDatabaseHelper and skips its work when it is null.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.module.work.importantnotice.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticesTableHelper {

    public static void insertOrUpdate(Notice notice) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null || notice == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(NoticesTable.ID, notice.getId());
        cv.put(NoticesTable.JSON, JSON.toJSONString(notice));
        // CONFLICT_REPLACE turns a second save of the same id into an overwrite instead of a
        // failed insert.
        db.insertWithOnConflict(NoticesTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insertOrUpdate(List<Notice> notices) {
        if (notices == null) {
            return;
        }
        // Each notice is written by its own call, with no shared transaction; null entries are
        // skipped by the single-notice null check.
        for (Notice notice : notices) {
            insertOrUpdate(notice);
        }
    }

    public static void deleteById(long id) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db != null) {
            // The long id is passed as its decimal string, the form the selection arguments take.
            db.delete(NoticesTable.TABLE_NAME, NoticesTable.ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    public static void deleteAll() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db != null) {
            db.delete(NoticesTable.TABLE_NAME, null, null);
        }
    }

    /**
     * All stored notices, newest id first (the reader for NoticeCache).
     */
    public static List<Notice> getNotices() {
        List<Notice> list = new ArrayList<>();
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null) {
            return list;
        }
        try (Cursor c = db.query(NoticesTable.TABLE_NAME, new String[]{NoticesTable.JSON}, null, null, null, null,
                NoticesTable.ID + " DESC")) {
            while (c.moveToNext()) {
                // Each row's JSON is parsed back into a Notice by fastjson, in the id order the
                // query returned.
                list.add(JSON.parseObject(c.getString(0), Notice.class));
            }
        }
        return list;
    }
}
