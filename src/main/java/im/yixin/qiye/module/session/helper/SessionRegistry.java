/*
 * Tracks the chat now on screen in a public volatile field, and the chats opened since the cache
 * was last built in a synchronized LinkedHashSet. markOpened adds to the set and wasOpened reads
 * it. buildCache and clear both empty the set and reset currentAccount to an empty string.
 */
package im.yixin.qiye.module.session.helper;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which chat is on screen now (currentAccount, "" when none) and which chats were opened since
 * login.
 */
public class SessionRegistry {

    public static volatile String currentAccount = "";

    private static final SessionRegistry instance = new SessionRegistry();

    private final Set<String> opened = new LinkedHashSet<>();

    public static SessionRegistry getInstance() {
        return instance;
    }

    public static boolean isCurrent(String account) {
        // A null or empty account never counts as current, so an empty currentAccount matches
        // nothing.
        return !TextUtils.isEmpty(account) && account.equals(currentAccount);
    }

    public synchronized void markOpened(String account) {
        // Null and empty accounts are not recorded; adding the same account twice keeps a single
        // entry.
        if (!TextUtils.isEmpty(account)) {
            opened.add(account);
        }
    }

    public synchronized boolean wasOpened(String account) {
        return opened.contains(account);
    }

    public synchronized void buildCache() {
        opened.clear();
        currentAccount = "";
    }

    public synchronized void clear() {
        opened.clear();
        currentAccount = "";
    }
}
