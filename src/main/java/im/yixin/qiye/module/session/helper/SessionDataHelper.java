/*
 * Keeps per-conversation drafts in an in-memory map mirrored in a SharedPreferences file named for
 * the signed-in user. buildCache loads the map from that file. saveDraft writes to both the map
 * and the file, while getDraft reads only the map, so buildCache must run after login before any
 * draft is read. clear empties only the map and leaves the stored file as it is.
 */
package im.yixin.qiye.module.session.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Text typed in a chat and not yet sent (drafts), per conversation, kept across restarts.
 */
public class SessionDataHelper {

    private static final String PREFS = "session_drafts";

    private static final SessionDataHelper instance = new SessionDataHelper();

    private final Map<String, String> drafts = new HashMap<>();

    public static SessionDataHelper getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        // The file name includes the current user id, so each account keeps its own drafts.
        return AppContextHolder.getContext().getSharedPreferences(PREFS + "_" + AppContextHolder.getUserId(), Context.MODE_PRIVATE);
    }

    public synchronized void buildCache() {
        drafts.clear();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            // Only string values are loaded; entries of any other type are ignored.
            if (e.getValue() instanceof String) {
                drafts.put(e.getKey(), (String) e.getValue());
            }
        }
    }

    public synchronized void clear() {
        drafts.clear();
    }

    public synchronized String getDraft(String sessionId) {
        String draft = drafts.get(sessionId);
        // A missing draft comes back as an empty string, never null.
        return draft == null ? "" : draft;
    }

    /**
     * An empty text removes the draft.
     */
    public synchronized void saveDraft(String sessionId, String text) {
        // A null or empty session id is ignored without touching either the map or the file.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            drafts.remove(sessionId);
            // apply writes to disk in the background; the map is already updated, so a getDraft
            // right after sees the change.
            prefs().edit().remove(sessionId).apply();
        } else {
            drafts.put(sessionId, text);
            prefs().edit().putString(sessionId, text).apply();
        }
    }
}
