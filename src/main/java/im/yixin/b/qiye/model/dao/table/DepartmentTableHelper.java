/*
 * Reads and writes the department table. getDepartments rebuilds Department objects from the
 * stored JSON plus the visible column. insertOrUpdate saves the server's departments without
 * touching their visibility, and updateDepartmentVisible rewrites only that column from the
 * permission lists. Each method gets the database from AppDatabaseHelper and does nothing, or
 * returns an empty list, when it is null.
 */
package im.yixin.b.qiye.model.dao.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.module.contact.model.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentTableHelper {

    /**
     * Every stored department; its "visible" flag (1/0) is handed to the Department as well.
     */
    public static List<Department> getDepartments() {
        List<Department> list = new ArrayList<>();
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null) {
            return list;
        }
        // Columns are read by position, 0 being the JSON text and 1 the visible flag;
        // try-with-resources closes the cursor even if parsing throws.
        try (Cursor c = db.query(DepartmentTable.TABLE_NAME, new String[]{DepartmentTable.JSON, DepartmentTable.VISIBLE},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                JSONObject jo = JSON.parseObject(c.getString(0));
                // The column value is put under the column's own key, overriding any visible value
                // inside the stored JSON before the object is converted.
                jo.put(DepartmentTable.VISIBLE, c.getInt(1));
                list.add(jo.toJavaObject(Department.class));
            }
        }
        return list;
    }

    /**
     * Stores each department by id; a department already stored keeps its visible flag.
     */
    public static void insertOrUpdate(List<Department> departments) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null || departments == null) {
            return;
        }
        // The whole list is written in one transaction, so a failure part way commits none of the
        // rows.
        db.beginTransaction();
        try {
            for (Department d : departments) {
                if (d == null) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put(DepartmentTable.JSON, JSON.toJSONString(d));
                String[] args = {d.getDeptId()};
                // The update runs first and writes only the JSON column, so an existing row keeps
                // its visible flag; when no row has this id, the insert adds one and visible takes
                // the column default 1.
                if (db.update(DepartmentTable.TABLE_NAME, cv, DepartmentTable.DEPT_ID + "=?", args) == 0) {
                    cv.put(DepartmentTable.DEPT_ID, d.getDeptId());
                    db.insert(DepartmentTable.TABLE_NAME, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * With a visible list v, exactly the departments in v are visible (an empty v hides all);
     * otherwise with a hidden list h, all but those in h are visible. Both null changes nothing.
     */
    public static void updateDepartmentVisible(List<String> v, List<String> h) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db == null || (v == null && h == null)) {
            return;
        }
        // The visible list wins when both are given. Example: v = [a] sets every row to 0, then a
        // to 1; v null and h = [b] sets every row to 1, then b to 0. Ids with no stored row match
        // nothing and are ignored.
        List<String> listed = v != null ? v : h;
        int listedValue = v != null ? 1 : 0;
        db.beginTransaction();
        try {
            ContentValues all = new ContentValues();
            all.put(DepartmentTable.VISIBLE, 1 - listedValue);
            // Resetting every row first is what gives departments absent from the list the
            // opposite value; both steps share one transaction, so they are committed together.
            db.update(DepartmentTable.TABLE_NAME, all, null, null);
            ContentValues one = new ContentValues();
            one.put(DepartmentTable.VISIBLE, listedValue);
            for (String id : listed) {
                db.update(DepartmentTable.TABLE_NAME, one, DepartmentTable.DEPT_ID + "=?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
