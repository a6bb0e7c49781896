/*
 * Defines the email table: its schema, the column list callers can query with, and the mapping
 * from an Email to a row keyed by mid.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

import im.yixin.b.qiye.module.work.email.Email;

/**
 * Mails of the bound enterprise mailbox, one row per mail id (mid).
 */
public class EmailTable extends SQLTable {
    public static final String TABLE_NAME = "email";

    /**
     * Same names and order as the columns in createTable, so a cursor queried with this array can
     * be read by index in that order.
     */
    public static String[] selections = {"mid", "timetag", "sentdate", "from_acount", "to_acount", "subject",
            "attachment", "content", "read", "attach_url", "msg_id"};

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(mid VARCHAR PRIMARY KEY, timetag INTEGER DEFAULT 0,"
                + " sentdate INTEGER DEFAULT 0, from_acount VARCHAR, to_acount VARCHAR, subject VARCHAR,"
                + " attachment INTEGER DEFAULT 0, content VARCHAR, read INTEGER DEFAULT 0, attach_url VARCHAR, msg_id VARCHAR)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS only adds the table when it is absent; an existing table
        // keeps its rows and columns.
        db.execSQL(createTable());
    }

    /**
     * Fills every column, mid included, from the Email's getters; the key names must match
     * createTable and selections exactly.
     */
    public static ContentValues getContentValues(Email email) {
        ContentValues cv = new ContentValues();
        cv.put("mid", email.getMid());
        cv.put("timetag", email.getTimetag());
        cv.put("sentdate", email.getSentDate());
        cv.put("from_acount", email.getFrom());
        cv.put("to_acount", email.getTo());
        cv.put("subject", email.getSubject());
        cv.put("attachment", email.getAttachment());
        cv.put("content", email.getContent());
        cv.put("read", email.getIsRead());
        cv.put("attach_url", email.getAttachUrl());
        cv.put("msg_id", email.getMsgId());
        return cv;
    }
}
