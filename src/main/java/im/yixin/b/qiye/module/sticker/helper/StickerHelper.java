/*
 * Links the sticker collection's server requests with the local cache. Request methods hand ids or
 * sticker info to the HTTP client, and move and delete also open a processing dialog. Answer
 * handlers convert response objects to fastjson trees and read them into StickerCollectionItems.
 * They write those through StickerManager, which persists them, and then dispatch the
 * collection-changed event so screens can reload.
 */
package im.yixin.b.qiye.module.sticker.helper;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.module.sticker.model.StickerCollectionItem;
import im.yixin.b.qiye.module.sticker.model.StickerManager;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.res.EmojiInfo;
import im.yixin.b.qiye.network.http.res.StickerItemResInfo;
import im.yixin.b.qiye.network.http.res.StickersResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's sticker collection on the server: requests (fetch 2080, add 2077, delete 2078,
 * move 2079) and the local cache updates their answers bring. Every change of the cache is
 * announced as UI event 3017.
 */
public class StickerHelper {

    /**
     * Sent with what 3000 by notifyChanged; listeners match on this action.
     */
    public static final int ACTION_COLLECTION_CHANGED = 3017;

    // ------------------------------ requests ------------------------------

    public static void getCollectStickersRequest() {
        FNHttpClient.getCollectStickers();
    }

    /**
     * Adds a sticker someone sent to the user's collection; the returned request is matched with
     * its 2077 answer.
     */
    public static FNHttpsTrans addCustomStickerRequest(Activity activity, EmojiInfo info) {
        return FNHttpClient.addCollectSticker(info);
    }

    /**
     * A null or empty id array sends nothing and opens no dialog.
     */
    public static void moveCollectStickersRequest(Activity activity, long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        DialogManager.showDialog(activity, activity.getString(R.string.processing_hint), false);
        FNHttpClient.moveCollectStickers(ids);
    }

    public static void deleteCollectStickersRequest(Activity activity, long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        DialogManager.showDialog(activity, activity.getString(R.string.processing_hint), false);
        FNHttpClient.deleteCollectStickers(ids);
    }

    // ------------------------------ answers ------------------------------

    /**
     * The whole collection (2080).
     */
    public static void updateCollectStickers(StickersResInfo resInfo) {
        // A null or unreadable answer gives an empty list, which wipes the cached collection.
        StickerManager.getInstance().setCollection(toItems(resInfo));
        notifyChanged();
    }

    public static void addCollectStickerItem(StickerItemResInfo resInfo) {
        // The answer object is turned into a JSON tree so toItem reads the same keys as list
        // entries; a result that is not a JSON object adds nothing and sends no event.
        StickerCollectionItem item = toItem(JSON.toJSON(resInfo));
        if (item != null) {
            StickerManager.getInstance().add(item);
            notifyChanged();
        }
    }

    public static void deleteCollectStickers(List<?> ids) {
        if (ids == null) {
            return;
        }
        // Ids may arrive as numbers or strings; String.valueOf makes 42L into "42" so they match
        // the string ids in the cache, and null entries are dropped.
        List<String> list = new ArrayList<>(ids.size());
        for (Object id : ids) {
            if (id != null) {
                list.add(String.valueOf(id));
            }
        }
        StickerManager.getInstance().delete(list);
        notifyChanged();
    }

    /**
     * The answer to a move carries the collection in its new order.
     */
    public static void moveCollectStickers(StickersResInfo resInfo) {
        List<StickerCollectionItem> items = toItems(resInfo);
        // Unlike the full fetch, an empty answer keeps the current order instead of clearing the
        // collection, yet listeners are still told.
        if (!items.isEmpty()) {
            StickerManager.getInstance().setCollection(items);
        }
        notifyChanged();
    }

    private static void notifyChanged() {
        RemoteDispatcher.getInstance().handle(new Remote(3000, ACTION_COLLECTION_CHANGED));
    }

    /**
     * The sticker list of an answer: its first array.
     */
    static List<StickerCollectionItem> toItems(Object resInfo) {
        // Accepts either a bare array or an object holding one; from an object the first JSONArray
        // among its values is taken, so with several arrays the object's value order decides, e.g.
        // {"code":0,"list":[{...},{...}]} yields two items.
        List<StickerCollectionItem> items = new ArrayList<>();
        Object json = JSON.toJSON(resInfo);
        JSONArray array = null;
        if (json instanceof JSONArray) {
            array = (JSONArray) json;
        } else if (json instanceof JSONObject) {
            for (Object value : ((JSONObject) json).values()) {
                if (value instanceof JSONArray) {
                    array = (JSONArray) value;
                    break;
                }
            }
        }
        if (array != null) {
            // Entries that are not JSON objects are skipped instead of failing the whole list.
            for (Object o : array) {
                StickerCollectionItem item = toItem(o);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    static StickerCollectionItem toItem(Object json) {
        if (!(json instanceof JSONObject)) {
            return null;
        }
        JSONObject jo = (JSONObject) json;
        // Missing string keys give null, and a null id becomes empty; missing w or h give 0; the
        // category is the collection one set by the constructor.
        StickerCollectionItem item = new StickerCollectionItem();
        item.setId(jo.getString("id"));
        item.setName(jo.getString("name"));
        item.setUrl(jo.getString("url"));
        item.setSuffix(jo.getString("suffix"));
        item.setW(jo.getIntValue("w"));
        item.setH(jo.getIntValue("h"));
        return item;
    }
}
