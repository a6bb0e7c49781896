/*
 * Indexes the built-in sticker assets by category folder and resolves a category, name and suffix
 * to an asset uri. The index is filled by load, either on a background thread through
 * requestRemoteData or lazily by the first getCategories or getAssetUri call. All access goes
 * through the instance lock, so a lookup waits while a load runs. clear empties the index and
 * makes the next lookup reload.
 */
package im.yixin.b.qiye.module.sticker.manager;

import android.content.res.AssetManager;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.sticker.model.StickerCategory;
import im.yixin.b.qiye.module.sticker.model.StickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The built-in sticker sets: assets/sticker/&lt;category&gt;/&lt;name&gt;.&lt;suffix&gt;. They are read
 * once after login, off the main thread.
 */
public class SystemEmojiDataCache {

    private static final String ROOT = "sticker";

    private static final SystemEmojiDataCache instance = new SystemEmojiDataCache();

    /**
     * Insertion-ordered, so categories come back in the order assets.list returned the folders.
     */
    private final Map<String, StickerCategory> categories = new LinkedHashMap<>();
    /**
     * True even after a failed read, so a broken asset folder is not read again until clear.
     */
    private volatile boolean loaded;

    public static SystemEmojiDataCache getInstance() {
        return instance;
    }

    private SystemEmojiDataCache() {
    }

    public void requestRemoteData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "sticker-sets").start();
    }

    public synchronized void load() {
        // Cleared first so a second load rebuilds instead of appending.
        categories.clear();
        try {
            AssetManager assets = AppContextHolder.getContext().getAssets();
            String[] dirs = assets.list(ROOT);
            if (dirs != null) {
                for (String dir : dirs) {
                    String[] files = assets.list(ROOT + "/" + dir);
                    // Empty folders yield no category, as do plain files at the root, for which
                    // list returns nothing.
                    if (files == null || files.length == 0) {
                        continue;
                    }
                    StickerCategory category = new StickerCategory(dir);
                    List<String> names = new ArrayList<>();
                    Collections.addAll(names, files);
                    // Sorted by file name, so stickers appear in lexical order, e.g. 10.png before
                    // 2.png.
                    Collections.sort(names);
                    for (String file : names) {
                        // Splits at the last dot: "smile.big.gif" gives name "smile.big" and
                        // suffix "gif"; a name without a dot, or with only a leading one such as
                        // ".gif", keeps the whole file name and gets an empty suffix.
                        int dot = file.lastIndexOf('.');
                        StickerItem item = new StickerItem(dir, dot > 0 ? file.substring(0, dot) : file);
                        item.setSuffix(dot > 0 ? file.substring(dot + 1) : "");
                        category.getStickers().add(item);
                    }
                    categories.put(dir, category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loaded = true;
    }

    public synchronized List<StickerCategory> getCategories() {
        if (!loaded) {
            load();
        }
        return new ArrayList<>(categories.values());
    }

    /**
     * The asset uri of a built-in sticker, or null when it is not built in.
     */
    public synchronized String getAssetUri(String category, String name, String suffix) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(name)) {
            return null;
        }
        if (!loaded) {
            load();
        }
        StickerCategory c = categories.get(category);
        if (c == null) {
            return null;
        }
        for (StickerItem item : c.getStickers()) {
            // An empty suffix matches the first sticker of that name; otherwise suffixes compare
            // case-insensitively and the stored one is used, e.g. ("face", "smile", "GIF") yields
            // the asset path sticker/face/smile.gif.
            if (name.equals(item.getName()) && (TextUtils.isEmpty(suffix) || suffix.equalsIgnoreCase(item.getSuffix()))) {
                return "file:///android_asset/" + ROOT + "/" + category + "/" + name + "." + item.getSuffix();
            }
        }
        return null;
    }

    public synchronized void clear() {
        categories.clear();
        loaded = false;
    }
}
