package im.yixin.b.qiye.module.work.email;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.EmailTableHelper;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.network.http.res.InlineEmailAuthResInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The enterprise mailbox on this device: the local inbox as list rows, and the sign-in cookie of
 * the mail web pages with its expiry (from the mail auth reply, 2066).
 */
public class EmailProvider {
    private static final String PREFS = "inline_email";

    public static List<BaseContactItem> provider() {
        List<BaseContactItem> items = new ArrayList<>();
        for (Email email : EmailTableHelper.getEmailList()) {
            items.add(new ContactItem(new EmailItem(email), 0));
        }
        return items;
    }

    public static void saveEmaiAuthCookie(InlineEmailAuthResInfo info) {
        if (info == null) {
            return;
        }
        prefs().edit().putString(key("cookie"), info.getCookie())
                .putLong(key("expire"), info.getExpireTime()).apply();
    }

    public static String getAuthCookie() {
        return prefs().getString(key("cookie"), null);
    }

    /**
     * No cookie yet, or it has expired: the mailbox must sign in again.
     */
    public static boolean isInvalidTime() {
        return getAuthCookie() == null || prefs().getLong(key("expire"), 0) <= System.currentTimeMillis();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String name) {
        return name + "_" + AppContextHolder.getUid();
    }
}
