package im.yixin.b.qiye.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * The signed-in account's task sync time: the timetag of the last task list fetched.
 */
public class SyncPreferences {

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("sync_prefs_" + AppContextHolder.getUid(),
                Context.MODE_PRIVATE);
    }

    public static long getSyncTime() {
        return prefs().getLong("task_sync_time", 0);
    }

    public static void setSyncTime(long time) {
        prefs().edit().putLong("task_sync_time", time).apply();
    }
}
