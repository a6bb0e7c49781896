/*
 * Stores and reads cloud-disk file metadata in the account database, keyed by file id. Each
 * TeamFileMeta is turned into JSON with fastjson and back. Both methods do nothing when no account
 * database is open.
 */
package im.yixin.b.qiye.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import im.yixin.b.qiye.model.dao.table.CDiskFileTable;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;

/**
 * Cloud-disk file metadata kept in the account database, one row per file id.
 */
public class CDiskDataSource {

    public TeamFileMeta getTeamFileMetaById(long fileId) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null) {
            return null;
        }
        try (Cursor c = db.query(CDiskFileTable.TABLE_NAME, new String[]{CDiskFileTable.JSON},
                CDiskFileTable.FILE_ID + "=?", new String[]{String.valueOf(fileId)}, null, null, null)) {
            // try-with-resources closes the cursor. No row gives null; otherwise the first row's
            // JSON is parsed back into a TeamFileMeta.
            return c.moveToFirst() ? JSON.parseObject(c.getString(0), TeamFileMeta.class) : null;
        }
    }

    public void insertOrUpdateTeamFileMeta(TeamFileMeta meta) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null || meta == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(CDiskFileTable.FILE_ID, meta.getFileId());
        cv.put(CDiskFileTable.JSON, JSON.toJSONString(meta));
        // fileId is the primary key, so REPLACE overwrites any row already stored for the same
        // file.
        db.insertWithOnConflict(CDiskFileTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
