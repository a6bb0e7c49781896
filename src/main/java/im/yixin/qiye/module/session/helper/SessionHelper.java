/*
 * Identifies the helper service account and tracks two flags. ready, once set to true, inserts a
 * local welcome message one time. active is set by callers while that chat is shown. The welcome
 * is recorded per user id in SharedPreferences, so it is saved once per account on this device.
 * Both flags are volatile and have no other synchronization.
 */
package im.yixin.qiye.module.session.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * The helper service account that greets users. Once a new user is ready its chat gets a local
 * welcome row; active tells whether that chat is on screen.
 */
public class SessionHelper {

    public static final String UID = "qy_assist";

    private static final SessionHelper instance = new SessionHelper();

    private volatile boolean ready;
    private volatile boolean active;

    public static SessionHelper getInstance() {
        return instance;
    }

    public static String getUid() {
        return UID;
    }

    public static String getSessionId() {
        // The session id is the account id itself.
        return UID;
    }

    public static String getName() {
        return AppContextHolder.getString(R.string.yx_assist_name);
    }

    public static boolean isSpecialSession(String account) {
        return TextUtils.equals(UID, account);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        // Setting ready to false only stores the flag; no welcome is checked or saved.
        if (!ready) {
            return;
        }
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("session_helper", Context.MODE_PRIVATE);
        String key = "assist_welcome_" + AppContextHolder.getUserId();
        // The done flag is written only after the welcome is saved, so if saving throws, the next
        // setReady(true) tries again.
        if (!sp.getBoolean(key, false)) {
            MessageHelper.saveMessageToLocal2(MessageHelper.createSessionCustomMessageAlt());
            sp.edit().putBoolean(key, true).apply();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
