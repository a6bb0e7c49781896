package im.yixin.b.qiye.model.dao.table;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Departments of the company, kept as the server sent them (JSON) with the visibility flag set
 * from the visible-permission lists.
 */
public class DepartmentTable extends SQLTable {
    public static final String TABLE_NAME = "department";
    public static final String DEPT_ID = "deptId";
    public static final String JSON = "json";
    public static final String VISIBLE = "visible";

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + DEPT_ID + " VARCHAR PRIMARY KEY, "
                + JSON + " VARCHAR, " + VISIBLE + " INTEGER DEFAULT 1)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(createTable());
    }
}
