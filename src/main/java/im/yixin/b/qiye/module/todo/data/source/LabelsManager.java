/*
 * Caches the user's labels in an insertion-ordered map keyed by id, mirrors every change into
 * per-uid shared preferences, and notifies registered Handlers after each change.
 * onHttpsComplete() applies the server replies, buildCache() reloads from preferences, and clear()
 * empties memory only. Deleting a label also tells TasksManager, outside the lock.
 */
package im.yixin.b.qiye.module.todo.data.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.todo.Constant;
import im.yixin.b.qiye.module.todo.SystemLabelType;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's task labels, kept in memory and in the account's preferences, updated from the
 * label replies (2134 fetch, 2135 add/rename, 2136 delete). Registered Handlers get
 * Constant.MSG_REFRESH_LABELS after each change.
 */
public class LabelsManager {
    private static final LabelsManager INSTANCE = new LabelsManager();
    private static final String PREFS = "todo_labels";

    /**
     * Keyed by id, so a repeated id replaces the earlier label while keeping that label's original
     * position.
     */
    private final Map<Long, Label> labels = new LinkedHashMap<>();
    private final List<Handler> listeners = new ArrayList<>();

    public static LabelsManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new list the caller may change: the system labels first when asked for, then the user's.
     */
    public synchronized List<Label> getLabels(boolean withSystem) {
        // The list is new on each call, but the user Label objects in it are the cached ones, so
        // changing their fields changes the cache.
        List<Label> list = new ArrayList<>();
        if (withSystem) {
            for (SystemLabelType type : SystemLabelType.values()) {
                // System labels are rebuilt on each call with a task count of 0.
                list.add(new Label(type.id, type.title, 0));
            }
        }
        list.addAll(labels.values());
        return list;
    }

    /**
     * A user or system label by id; an unknown id gives the empty label.
     */
    public synchronized Label getLabel(long id) {
        Label label = labels.get(id);
        if (label == null) {
            SystemLabelType type = SystemLabelType.get(id);
            // An id that is neither cached nor a system id, such as 0, yields the empty "no label"
            // label.
            label = type != null ? new Label(type.id, type.title, 0) : Label.createEmptyLabel();
        }
        return label;
    }

    public synchronized void registerListener(Handler handler) {
        listeners.add(handler);
    }

    public synchronized void unregisterListener(Handler handler) {
        listeners.remove(handler);
    }

    public void onHttpsComplete(HttpTrans trans) {
        long deleted = 0;
        // Only the map update and the save run under the lock; TasksManager and the Handlers are
        // called after it is released.
        synchronized (this) {
            switch (trans.getAction()) {
                case 2134:
                    labels.clear();
                    for (Label label : toLabels(trans.getResData())) {
                        labels.put(label.getId(), label);
                    }
                    break;
                case 2135:
                    Object res = trans.getResData();
                    // Uses the reply's Label when the reply carries one, and otherwise the label
                    // from the request.
                    Label label = res instanceof Label ? (Label) res : (Label) trans.getReqData();
                    // A label without an id, such as one with id 0, is not stored.
                    if (label != null && label.getId() != 0) {
                        labels.put(label.getId(), label);
                    }
                    break;
                case 2136:
                    deleted = ((Label) trans.getReqData()).getId();
                    labels.remove(deleted);
                    break;
                default:
                    // Any other action leaves labels, preferences and listeners untouched.
                    return;
            }
            save();
        }
        if (deleted != 0) {
            TasksManager.getInstance().onDeleteLabel(deleted);
        }
        notifyUpdate();
    }

    public synchronized void buildCache() {
        labels.clear();
        String json = prefs().getString(key(), null);
        if (json != null) {
            for (Label label : JSON.parseArray(json, Label.class)) {
                labels.put(label.getId(), label);
            }
        }
    }

    /**
     * The saved copy in preferences is kept, so buildCache() can restore it later.
     */
    public synchronized void clear() {
        labels.clear();
    }

    private void save() {
        // apply() writes in the background; the in-memory map is already current.
        prefs().edit().putString(key(), JSON.toJSONString(new ArrayList<>(labels.values()))).apply();
    }

    private synchronized void notifyUpdate() {
        for (Handler handler : listeners) {
            // Each handler gets its own message, delivered on that handler's thread.
            handler.sendMessage(Message.obtain(handler, Constant.MSG_REFRESH_LABELS));
        }
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key() {
        // One entry per uid, so each account keeps its own labels.
        return "labels_" + AppContextHolder.getUid();
    }

    /**
     * The labels of a fetch reply, whether it is the list itself or an object holding it under
     * "labels" or "list".
     */
    static List<Label> toLabels(Object data) {
        // A String reply is parsed; any other object is converted through fastjson.
        Object json = data instanceof String ? JSON.parse((String) data) : JSON.toJSON(data);
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            // "labels" wins over "list" when both keys are present.
            json = o.containsKey("labels") ? o.get("labels") : o.get("list");
        }
        // Anything else, including a null reply, gives an empty list, so a 2134 reply without
        // labels leaves the map empty.
        return json instanceof JSONArray ? ((JSONArray) json).toJavaList(Label.class) : new ArrayList<Label>();
    }
}
