/*
 * Schema of the table that remembers which team announcements were read, keyed by team id and
 * notice id together.
 */
package im.yixin.b.qiye.model.dao.table;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Team announcements the user has read, one row per team and notice id.
 */
public class TeamNoticeTable extends SQLTable {
    public static final String TABLE_NAME = "team_notice_read";
    public static final String TEAM_ID = "teamId";
    public static final String NOTICE_ID = "noticeId";

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String createTable() {
        // The composite key lets the same notice id appear once per team and stops one pair from
        // being stored twice.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + TEAM_ID + " VARCHAR, " + NOTICE_ID + " VARCHAR, "
                + "PRIMARY KEY(" + TEAM_ID + ", " + NOTICE_ID + "))";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(createTable());
    }
}
