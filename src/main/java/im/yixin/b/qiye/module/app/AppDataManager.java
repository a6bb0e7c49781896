/*
 * Holds the senior settings in one in-memory AppDataMessage and answers membership questions by
 * guid against its lists. update replaces the message from a server reply and can save it as JSON
 * in shared preferences. buildCache reloads the saved copy, and clear empties memory only. All
 * instance methods are synchronized, so lookups and replacements do not interleave.
 */
package im.yixin.b.qiye.module.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import im.yixin.b.qiye.model.app.AppContextHolder;

import java.util.Collection;
import java.util.Collections;

/**
 * The senior (executive) settings of the company (AppDataMessage), kept for the signed-in account
 * and answered by guid.
 */
public class AppDataManager {
    private static final AppDataManager INSTANCE = new AppDataManager();
    private static final String PREFS = "app_data";

    /**
     * Never null: every path that assigns it falls back to an empty message.
     */
    private AppDataMessage data = new AppDataMessage();

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes a new senior-list reply; save keeps it for the next start.
     */
    public synchronized void update(AppDataMessage message, boolean save) {
        data = message != null ? message : new AppDataMessage();
        if (save) {
            // apply writes the preferences in the background; the in-memory value is already
            // replaced.
            prefs().edit().putString(key(), JSON.toJSONString(data)).apply();
        }
    }

    public synchronized void buildCache() {
        String json = prefs().getString(key(), null);
        AppDataMessage saved = json == null ? null : JSON.parseObject(json, AppDataMessage.class);
        // When no entry is saved for this account, or the JSON parses to null, an empty message is
        // used.
        data = saved != null ? saved : new AppDataMessage();
    }

    public synchronized void clear() {
        data = new AppDataMessage();
    }

    public synchronized boolean isSenior(String guid) {
        return contains(data.getSeniorList(), guid);
    }

    /**
     * On the white list: may message the seniors.
     */
    public synchronized boolean hasGuid(String guid) {
        return contains(data.getWhiteList(), guid);
    }

    public synchronized boolean isContactHidden(String guid) {
        return contains(data.getHiddenList(), guid);
    }

    public synchronized boolean isBlack(String guid) {
        return contains(data.getBlackList(), guid);
    }

    public synchronized boolean isFavorite(String guid) {
        return contains(data.getFavoriteList(), guid);
    }

    private static boolean contains(Collection<String> list, String guid) {
        // A null guid is never contained, and a list the server left out counts as empty, so each
        // lookup answers false rather than throwing.
        return guid != null && (list == null ? Collections.<String>emptyList() : list).contains(guid);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key() {
        // The key includes the signed-in uid, so each account reads back only the settings saved
        // for it.
        return "senior_" + AppContextHolder.getUid();
    }
}
