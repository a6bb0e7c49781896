// Stand-in for WCDB's database (com.tencent.wcdb.database.SQLiteDatabase).
package com.tencent.wcdb.database;

/**
 * Hands each call on to the platform's android.database.sqlite.SQLiteDatabase it wraps.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
