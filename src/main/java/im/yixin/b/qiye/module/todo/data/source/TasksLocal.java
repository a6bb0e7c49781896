/*
 * Stores tasks in a table of the app's SQLite database, one row per task id, holding the
 * serialized task and a search column built from its content and remark. Every access first goes
 * through db(), which creates the table once for each database instance the helper returns. When
 * no database is open, reads return empty lists and writes do nothing. Reads parse rows back from
 * JSON, highest id first.
 */
package im.yixin.b.qiye.module.todo.data.source;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.module.todo.data.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's tasks on disk, one row per task: the task as JSON plus its text for
 * searching. The table is made on first use.
 */
public class TasksLocal {
    private static final String TABLE = "todo_tasks";
    private static final String ID = "id";
    private static final String CONTENT = "content";
    private static final String JSON_COL = "json";
    /**
     * The database instance the table was last created in; when the helper hands back a different
     * instance, db() runs CREATE TABLE again.
     */
    private static SQLiteDatabase prepared;

    private static synchronized SQLiteDatabase db() {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        if (db != null && db != prepared) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(" + ID + " INTEGER PRIMARY KEY, "
                    + CONTENT + " TEXT, " + JSON_COL + " TEXT)");
            prepared = db;
        }
        return db;
    }

    public static List<Task> getTasks() {
        return query(null, null);
    }

    public static Task getTask(long id) {
        List<Task> tasks = query(ID + "=?", new String[]{String.valueOf(id)});
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * Tasks whose text or remark holds the keyword, as typed (no wildcards).
     */
    public static List<Task> searchTasks(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return new ArrayList<>();
        }
        // The backslash is escaped first so that the backslashes added for % and _ are not
        // doubled; keyword "50%_a" becomes "%50\%\_a%" and matches those characters literally.
        String like = "%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return query(CONTENT + " LIKE ? ESCAPE '\\'", new String[]{like});
    }

    public static void updateTask(Task... tasks) {
        SQLiteDatabase db = db();
        if (db == null || tasks == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (Task task : tasks) {
                if (task == null) {
                    continue;
                }
                // A task that reports it no longer exists is deleted by id instead of stored, so
                // one call can mix saves and removals.
                if (!task.exist()) {
                    db.delete(TABLE, ID + "=?", new String[]{String.valueOf(task.getId())});
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put(ID, task.getId());
                cv.put(CONTENT, task.getContent() + "\n" + (task.getRemark() == null ? "" : task.getRemark()));
                cv.put(JSON_COL, JSON.toJSONString(task));
                // CONFLICT_REPLACE on the id primary key turns the insert into an upsert.
                db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back every row written in the loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteTask(long id) {
        SQLiteDatabase db = db();
        if (db != null) {
            db.delete(TABLE, ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Tasks filed under the deleted label (their first label) lose it, as in TasksManager.
     */
    public static void onDeleteLabel(long labelId) {
        List<Task> changed = new ArrayList<>();
        for (Task task : getTasks()) {
            List<Long> ids = task.getLabelIds();
            // Only the first label id is compared; a task holding the label at a later position
            // keeps it.
            if (ids != null && !ids.isEmpty() && ids.get(0) == labelId) {
                ids.remove(0);
                changed.add(task);
            }
        }
        // All changed tasks are written in one transaction; with none, an empty transaction is
        // committed.
        updateTask(changed.toArray(new Task[0]));
    }

    private static List<Task> query(String selection, String[] args) {
        List<Task> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        // try-with-resources closes the cursor even if parsing throws.
        try (Cursor c = db.query(TABLE, new String[]{JSON_COL}, selection, args, null, null, ID + " DESC")) {
            while (c.moveToNext()) {
                Task task = JSON.parseObject(c.getString(0), Task.class);
                // A row whose JSON parses to null is skipped.
                if (task != null) {
                    list.add(task);
                }
            }
        }
        return list;
    }
}
