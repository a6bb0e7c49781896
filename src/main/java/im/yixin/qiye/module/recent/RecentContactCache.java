/*
 * Keeps one process-wide, lazily loaded copy of the IM store's recent conversations, sorted with
 * on-top conversations first and then by newest time. getContacts loads on first use and hands out
 * a copy. updateContact and updateContacts merge changed entries, re-sort, and then notify
 * listeners outside the lock. On-top flags live in per-user SharedPreferences keyed by session
 * type and id; setTop writes a flag, re-sorts and notifies. clear empties the list so the next
 * read reloads it.
 */
package im.yixin.qiye.module.recent;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.model.app.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The recent conversations in list order: conversations set "on top" first, then the newest
 * first. Whoever shows the list listens for changes.
 */
public class RecentContactCache {

    public interface OnChangedListener {
        void onRecentChanged();
    }

    private static final String PREFS = "recent_top";

    private static final RecentContactCache instance = new RecentContactCache();

    /**
     * Always kept in sort order, and only touched while holding this object's lock.
     */
    private final List<RecentContact> contacts = new ArrayList<>();
    private final List<OnChangedListener> listeners = new ArrayList<>();
    /**
     * False until the first reload and again after clear; getContacts and updateContact reload
     * while it is false.
     */
    private boolean loaded;

    /**
     * instance() and getInstance() return the same single cache.
     */
    public static RecentContactCache instance() {
        return instance;
    }

    public static RecentContactCache getInstance() {
        return instance;
    }

    private RecentContactCache() {
    }

    public synchronized List<RecentContact> getContacts() {
        if (!loaded) {
            reload();
        }
        // A copy, so callers can iterate it while IM updates change the cache.
        return new ArrayList<>(contacts);
    }

    /**
     * Reads the list again from the IM store.
     */
    public synchronized void reload() {
        contacts.clear();
        List<RecentContact> all = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        // A null answer from the store leaves the list empty but still marked loaded.
        if (all != null) {
            contacts.addAll(all);
        }
        sort();
        loaded = true;
    }

    public synchronized RecentContact findContact(String id) {
        // Goes through getContacts, so it triggers the first load. It matches on id only, so if a
        // person and a team share an id, the one earlier in sort order is returned.
        for (RecentContact rc : getContacts()) {
            if (rc.getContactId().equals(id)) {
                return rc;
            }
        }
        return null;
    }

    /**
     * Looks in the IM store itself, for a conversation that may have just been created.
     */
    public synchronized RecentContact findLatestContact(String id) {
        // Replaces the whole list from the store, then searches it.
        reload();
        return findContact(id);
    }

    /**
     * Puts the changed conversation in its place and tells the listeners.
     */
    public void updateContact(RecentContact contact) {
        synchronized (this) {
            if (!loaded) {
                reload();
            }
            // Removes every entry with the same id and session type, walking backwards so removals
            // don't shift the entries still to visit; adding afterwards leaves exactly one entry
            // per conversation.
            for (int i = contacts.size() - 1; i >= 0; i--) {
                RecentContact rc = contacts.get(i);
                if (rc.getContactId().equals(contact.getContactId()) && rc.getSessionType() == contact.getSessionType()) {
                    contacts.remove(i);
                }
            }
            contacts.add(contact);
            sort();
        }
        // Listeners run on the caller's thread after the lock is released.
        notifyChanged();
    }

    public void updateContacts(List<RecentContact> changed) {
        if (changed == null) {
            return;
        }
        for (RecentContact rc : changed) {
            // Each entry notifies separately, so three changed conversations give three
            // notifications.
            updateContact(rc);
        }
    }

    public synchronized void clear() {
        contacts.clear();
        // Listeners stay registered; only the data is dropped, and the next read reloads it.
        loaded = false;
    }

    public synchronized void addListener(OnChangedListener listener) {
        // A second registration of the same listener is ignored, so it is never called twice per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnChangedListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        List<OnChangedListener> copy;
        synchronized (this) {
            // Iterating a copy lets a listener add or remove itself during the callback.
            copy = new ArrayList<>(listeners);
        }
        for (OnChangedListener l : copy) {
            l.onRecentChanged();
        }
    }

    // ------------------------------ on top ------------------------------

    private static SharedPreferences prefs() {
        // One file per user, e.g. user "u1" gives "recent_top_u1", so on-top flags don't carry
        // over between accounts.
        return AppContextHolder.getContext().getSharedPreferences(PREFS + "_" + AppContextHolder.getUserId(), Context.MODE_PRIVATE);
    }

    private static String topKey(String id, SessionTypeEnum type) {
        // The type is part of the key, so a person and a team with the same id keep separate
        // flags.
        return type + "/" + id;
    }

    public boolean isTop(String id, SessionTypeEnum type) {
        return prefs().getBoolean(topKey(id, type), false);
    }

    public void setTop(String id, SessionTypeEnum type, boolean top) {
        // apply updates the in-memory preferences at once, so the sort that follows already sees
        // the new flag.
        prefs().edit().putBoolean(topKey(id, type), top).apply();
        synchronized (this) {
            sort();
        }
        notifyChanged();
    }

    /**
     * Shows the conversation's on-top state on the switch and changes it when the switch is
     * flipped.
     */
    public void bindTopSwitch(final String id, final SessionTypeEnum type, CompoundButton topSwitch) {
        if (topSwitch == null) {
            return;
        }
        // Detached first so that showing the stored state with setChecked does not call setTop
        // back.
        topSwitch.setOnCheckedChangeListener(null);
        topSwitch.setChecked(isTop(id, type));
        topSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setTop(id, type, isChecked);
            }
        });
    }

    private void sort() {
        Collections.sort(contacts, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                // Both flags are read from preferences on every comparison.
                boolean ta = isTop(a.getContactId(), a.getSessionType());
                boolean tb = isTop(b.getContactId(), b.getSessionType());
                if (ta != tb) {
                    // A conversation on top sorts before one that isn't; otherwise the later time
                    // comes first, e.g. times 200 and 100 give 200 then 100.
                    return ta ? -1 : 1;
                }
                return Long.compare(b.getTime(), a.getTime());
            }
        });
    }
}
