package im.yixin.b.qiye.module.webview.action;

import android.content.Intent;

import im.yixin.b.qiye.module.webview.YXWebViewFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the actions that wait for an activity result, one manager per web view fragment, and
 * hands each result to the action that started it.
 */
public class JsActionManager {

    private static final Map<YXWebViewFragment, JsActionManager> managers = new WeakHashMap<>();

    private final List<JsAction> pending = new ArrayList<>(2);

    private JsActionManager() {
    }

    public static synchronized JsActionManager getInstance(YXWebViewFragment fragment) {
        JsActionManager manager = managers.get(fragment);
        if (manager == null) {
            manager = new JsActionManager();
            managers.put(fragment, manager);
        }
        return manager;
    }

    public void saveAction(JsAction action) {
        if (action != null && !pending.contains(action)) {
            pending.add(action);
        }
    }

    /**
     * A selector action only takes the result of its own request code. An action gets one result
     * and is then dropped.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        Iterator<JsAction> it = pending.iterator();
        while (it.hasNext()) {
            JsAction action = it.next();
            if (action instanceof SelectContactBaseAction
                    && ((SelectContactBaseAction) action).requsetCode != requestCode) {
                continue;
            }
            it.remove();
            action.onActivityResult(requestCode, resultCode, data);
            handled = true;
        }
        return handled;
    }

    public static synchronized void release(YXWebViewFragment fragment) {
        managers.remove(fragment);
    }
}
