package im.yixin.b.qiye.model.dao.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * Single stored values. Those marked per account live in the signed-in account's store.
 */
public enum FNPreferences {
    // Whether the background pop-up permission dialog was shown on this device.
    BACKGROUND_POPUP_PERMISSION_DIALOG(false),
    // JSON array of the enterprise mailboxes bound on the account.
    BIND_INLINE_MAIL(true),
    IS_LOAD_BIND_EMAIL(true),
    IS_LOAD_BIND_INLINE_EMAIL(true),
    // The account's own online status.
    STATUS(true);

    private final boolean perAccount;

    FNPreferences(boolean perAccount) {
        this.perAccount = perAccount;
    }

    private SharedPreferences prefs() {
        String name = perAccount ? "fn_prefs_" + AppContextHolder.getUid() : "fn_prefs";
        return AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String def) {
        return prefs().getString(name(), def);
    }

    public boolean getBoolean(boolean def) {
        return prefs().getBoolean(name(), def);
    }

    public void put(String value) {
        prefs().edit().putString(name(), value).apply();
    }

    public void put(boolean value) {
        prefs().edit().putBoolean(name(), value).apply();
    }

    public void put(int value) {
        prefs().edit().putInt(name(), value).apply();
    }
}
