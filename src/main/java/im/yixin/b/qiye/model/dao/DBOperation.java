/*
 * Holds one queued insert, update or delete in final fields that only the dao package can read.
 * values is null for a delete, and the selection is null for an insert.
 */
package im.yixin.b.qiye.model.dao;

import android.content.ContentValues;

/**
 * One insert, update or delete queued for AppDbProvider.applyBatch.
 */
public class DBOperation {
    static final int INSERT = 1;
    static final int UPDATE = 2;
    static final int DELETE = 3;

    final int type;
    final ContentValues values;
    final String selection;
    final String[] selectionArgs;

    DBOperation(int type, ContentValues values, String selection, String[] selectionArgs) {
        this.type = type;
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }
}
