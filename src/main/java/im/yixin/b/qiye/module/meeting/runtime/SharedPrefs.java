/*
 * Wraps Android SharedPreferences with one cached wrapper per file name, opened through the
 * application context from AppContextHolder. get maps a blank name to a fallback, looks the name
 * up in a ConcurrentHashMap, and builds a wrapper under a class lock only when none exists. Reads
 * default to "" or false. Writes use apply() unless the caller asks for a synchronous commit().
 */
package im.yixin.b.qiye.module.meeting.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * 共享存储类
 */
public final class SharedPrefs {

    /**
     * Keyed by file name only: a later call with the same name but a different mode gets the first
     * wrapper, and its mode is ignored.
     */
    private static final Map<String, SharedPrefs> cache = new ConcurrentHashMap<>();
    private SharedPreferences prefs;

    public static SharedPrefs getDefault() {
        return get("sp-file-cache", Context.MODE_PRIVATE);
    }

    public static SharedPrefs get(String name, int mode) {
        // A null or whitespace-only name, such as "  ", maps to the shared file spUtils.
        if (isBlank(name)) {
            name = "spUtils";
        }
        SharedPrefs sp = cache.get(name);
        if (sp == null) {
            synchronized (SharedPrefs.class) {
                // Reading the cache again under the lock stops two threads that both missed from
                // creating two wrappers for one file.
                sp = cache.get(name);
                if (sp == null) {
                    sp = new SharedPrefs(name, mode);
                    cache.put(name, sp);
                }
            }
        }
        return sp;
    }

    private SharedPrefs(String name, int mode) {
        prefs = AppContextHolder.getContext().getSharedPreferences(name, mode);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(String key, boolean value, boolean sync) {
        // commit() writes to disk before it returns, while apply() updates memory at once and
        // writes in the background.
        if (sync) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void remove(String key, boolean sync) {
        if (sync) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Uses Character.isWhitespace, so names made only of tabs or newlines also count as blank.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
