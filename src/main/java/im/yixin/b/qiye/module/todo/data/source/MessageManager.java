/*
 * Holds one shared in-memory list of unread task messages, which is replaced as a whole each time
 * an unread-messages reply is passed to onHttpsComplete. Readers get copies. A mark-read reply
 * leaves the list alone and only starts a new fetch, and that fetch's reply then refreshes the
 * list.
 */
package im.yixin.b.qiye.module.todo.data.source;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's unread task messages (comments, urges, state changes), from the unread-messages
 * reply (2143). Marking messages read (2144) fetches them again.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    private final List<JSONObject> messages = new ArrayList<>();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a copy, so a caller can iterate or keep it while a later reply replaces the list.
     */
    public synchronized List<JSONObject> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnreadCount() {
        return messages.size();
    }

    public void onHttpsComplete(HttpTrans trans) {
        if (trans.getAction() == 2143) {
            Object data = trans.getResData();
            // The reply may be a raw JSON string or an already built object; both end up as
            // fastjson values. A wrapping object is unwrapped from "messages", or else "list".
            Object json = data instanceof String ? JSON.parse((String) data) : JSON.toJSON(data);
            if (json instanceof JSONObject) {
                JSONObject o = (JSONObject) json;
                json = o.containsKey("messages") ? o.get("messages") : o.get("list");
            }
            synchronized (this) {
                // The list is cleared even when no array was found, so an unexpected reply leaves
                // zero messages instead of stale ones; array items that are not objects are
                // dropped.
                messages.clear();
                if (json instanceof JSONArray) {
                    for (Object item : (JSONArray) json) {
                        if (item instanceof JSONObject) {
                            messages.add((JSONObject) item);
                        }
                    }
                }
            }
        } else if (trans.getAction() == 2144) {
            FNHttpClient.fetchUnreadTaskMessages();
        }
    }

    /**
     * Rebuilding only empties the list; messages come back with the next unread-messages reply.
     */
    public void buildCache() {
        clear();
    }

    public synchronized void clear() {
        messages.clear();
    }
}
