/*
 * Keeps the user's collected stickers in one in-memory category and mirrors changes to
 * SharedPreferences as a JSON array under a key built from the signed-in user id. buildCache must
 * run to restore the stored list. setCollection, add, delete and moveToFront each rewrite the
 * whole stored array after changing the list, while clear empties memory only.
 * getCollectionStickers returns the live category without taking the instance lock, so code
 * working on it stays outside the synchronization the other methods use.
 */
package im.yixin.b.qiye.module.sticker.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import im.yixin.b.qiye.model.app.AppContextHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's collected stickers, kept in memory and in preferences so they survive restarts.
 * The server's list replaces the local one whenever it arrives.
 */
public class StickerManager {

    private static final String PREFS = "sticker_collection";
    private static final String KEY_LIST = "list";

    private static final StickerManager instance = new StickerManager();

    /**
     * Only StickerCollectionItem entries are put here; the casts below depend on that.
     */
    private final StickerCategory collection = new StickerCategory(StickerCollectionItem.CATEGORY_COLLECTION);

    public static StickerManager getInstance() {
        return instance;
    }

    private StickerManager() {
    }

    public StickerCategory getCollectionStickers() {
        return collection;
    }

    public synchronized List<StickerCollectionItem> getCollectionItems() {
        List<StickerCollectionItem> items = new ArrayList<>();
        for (StickerItem item : collection.getStickers()) {
            items.add((StickerCollectionItem) item);
        }
        return items;
    }

    /**
     * Linear scan returning the first item whose id equals the given one, or null.
     */
    public synchronized StickerCollectionItem findById(String id) {
        for (StickerItem item : collection.getStickers()) {
            if (TextUtils.equals(((StickerCollectionItem) item).getId(), id)) {
                return (StickerCollectionItem) item;
            }
        }
        return null;
    }

    /**
     * Loads the stored list.
     */
    public synchronized void buildCache() {
        collection.getStickers().clear();
        // The key carries the user id, so each account on the device has its own stored list.
        String json = prefs().getString(key(), null);
        if (!TextUtils.isEmpty(json)) {
            try {
                collection.getStickers().addAll(JSON.parseArray(json, StickerCollectionItem.class));
            } catch (Exception e) {
                // A stored string that fails to parse leaves the collection empty instead of
                // throwing.
                e.printStackTrace();
            }
        }
    }

    /**
     * Memory only; the stored list stays and returns with the next buildCache.
     */
    public synchronized void clear() {
        collection.getStickers().clear();
    }

    public synchronized void setCollection(List<StickerCollectionItem> items) {
        collection.getStickers().clear();
        if (items != null) {
            collection.getStickers().addAll(items);
        }
        save();
    }

    /**
     * A new sticker goes first, as the newest one.
     */
    public synchronized void add(StickerCollectionItem item) {
        if (item == null) {
            return;
        }
        // Removing an item with the same id first means adding a sticker again moves it to the
        // front instead of listing it twice.
        StickerCollectionItem old = findById(item.getId());
        if (old != null) {
            collection.getStickers().remove(old);
        }
        collection.getStickers().add(0, item);
        save();
    }

    public synchronized void delete(Collection<String> ids) {
        // Walks backwards so that removing at i does not shift indexes still to be visited.
        Set<String> set = new HashSet<>(ids);
        List<StickerItem> list = collection.getStickers();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (set.contains(((StickerCollectionItem) list.get(i)).getId())) {
                list.remove(i);
            }
        }
        save();
    }

    /**
     * Moves the given stickers to the front, keeping their order.
     */
    public synchronized void moveToFront(List<String> ids) {
        // Ids that are not found are skipped; e.g. [a, b, c, d] with ids [c, a] becomes [c, a, b,
        // d].
        List<StickerItem> moved = new ArrayList<>();
        for (String id : ids) {
            StickerCollectionItem item = findById(id);
            if (item != null) {
                moved.add(item);
            }
        }
        collection.getStickers().removeAll(moved);
        collection.getStickers().addAll(0, moved);
        save();
    }

    private void save() {
        // apply writes in the background; each item is stored with all its bean properties,
        // including category and id.
        prefs().edit().putString(key(), JSON.toJSONString(collection.getStickers())).apply();
    }

    private static String key() {
        return KEY_LIST + "_" + AppContextHolder.getUserId();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
