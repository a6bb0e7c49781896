/*
 * Runs single-table SQL operations on whatever database AppDatabaseHelper currently holds, with
 * the table picked by a MatchURI. The database is fetched again on every call, so the provider
 * follows login and logout without being rebuilt. applyInsert, applyUpdate and applyDelete only
 * build DBOperation records and write nothing. applyBatch later runs a list of them inside one
 * transaction on one table.
 */
package im.yixin.b.qiye.model.dao;

import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Table access on the signed-in account's database. Without an open database, reads give null,
 * insert gives -1 and update/delete give 0.
 */
public class AppDbProvider {

    /**
     * While a table is being created or upgraded, the helper hands back the database being opened,
     * so upgrade code can call the provider too.
     */
    private static SQLiteDatabase db() {
        return AppDatabaseHelper.getInstance().getDatabase();
    }

    public long insert(MatchURI uri, ContentValues values) {
        SQLiteDatabase db = db();
        // SQLiteDatabase.insert gives the new row id, or -1 when the insert fails.
        return db == null ? -1 : db.insert(uri.table, null, values);
    }

    public int update(MatchURI uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        return db == null ? 0 : db.update(uri.table, values, selection, selectionArgs);
    }

    public int delete(MatchURI uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        return db == null ? 0 : db.delete(uri.table, selection, selectionArgs);
    }

    /**
     * The caller owns the returned cursor and must close it; no GROUP BY or HAVING is ever passed.
     */
    public Cursor query(MatchURI uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = db();
        return db == null ? null : db.query(uri.table, projection, selection, selectionArgs, null, null, orderBy);
    }

    public DBOperation applyInsert(ContentValues values) {
        return new DBOperation(DBOperation.INSERT, values, null, null);
    }

    public DBOperation applyUpdate(ContentValues values, String selection, String[] selectionArgs) {
        return new DBOperation(DBOperation.UPDATE, values, selection, selectionArgs);
    }

    public DBOperation applyDelete(String selection, String[] selectionArgs) {
        return new DBOperation(DBOperation.DELETE, null, selection, selectionArgs);
    }

    /**
     * Runs all operations in one transaction: either all take effect or none.
     */
    public void applyBatch(ArrayList<DBOperation> ops, MatchURI uri) throws OperationApplicationException {
        SQLiteDatabase db = db();
        if (db == null) {
            throw new OperationApplicationException("database not open");
        }
        db.beginTransaction();
        try {
            for (DBOperation op : ops) {
                switch (op.type) {
                    case DBOperation.INSERT:
                        // A failed insert aborts the batch. This checked exception is not caught
                        // by the RuntimeException handler, so it passes straight out and the
                        // transaction rolls back in finally.
                        if (db.insert(uri.table, null, op.values) == -1) {
                            throw new OperationApplicationException("insert into " + uri.table + " failed");
                        }
                        break;
                    case DBOperation.UPDATE:
                        // An update or delete that matches no rows does not fail the batch.
                        db.update(uri.table, op.values, op.selection, op.selectionArgs);
                        break;
                    // Any type other than INSERT or UPDATE is run as a delete.
                    default:
                        db.delete(uri.table, op.selection, op.selectionArgs);
                        break;
                }
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new OperationApplicationException(e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
