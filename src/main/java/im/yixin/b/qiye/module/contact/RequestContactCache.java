package im.yixin.b.qiye.module.contact;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import im.yixin.b.qiye.network.http.FNHttpClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the users the contact cache missed and fetches them from the server in batches, one
 * batch at a time (GetBatchUserInfo, answer 2081). RemoteDispatcher hands the ids of a finished
 * batch back through removeAndNextRequest, which sends the next one. Each id is asked for once.
 */
public class RequestContactCache {

    private static final int BATCH_SIZE = 50;

    private static final long BATCH_DELAY = 200;

    private static final RequestContactCache INSTANCE = new RequestContactCache();

    private final Set<String> waiting = new LinkedHashSet<>();

    private final Set<String> inFlight = new HashSet<>();

    private final Set<String> asked = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean scheduled;

    private final Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (RequestContactCache.this) {
                scheduled = false;
            }
            sendNext();
        }
    };

    public static RequestContactCache getInstance() {
        return INSTANCE;
    }

    private RequestContactCache() {
    }

    public void requestContact(String id) {
        if (TextUtils.isEmpty(id) || ContactsDataCache.NONE_USERID.equals(id)) {
            return;
        }
        synchronized (this) {
            if (!asked.add(id)) {
                return;
            }
            waiting.add(id);
            if (!inFlight.isEmpty() || scheduled) {
                return;
            }
            scheduled = true;
        }
        // A short delay lets the misses of one screen go out together.
        handler.postDelayed(sendRunnable, BATCH_DELAY);
    }

    /**
     * A batch came back (or failed): its ids are no longer in flight, the next batch goes out.
     */
    public void removeAndNextRequest(List<String> ids) {
        synchronized (this) {
            if (ids != null) {
                inFlight.removeAll(ids);
            } else {
                inFlight.clear();
            }
        }
        sendNext();
    }

    private void sendNext() {
        List<String> batch = new ArrayList<>();
        synchronized (this) {
            if (!inFlight.isEmpty() || waiting.isEmpty()) {
                return;
            }
            for (String id : waiting) {
                batch.add(id);
                if (batch.size() >= BATCH_SIZE) {
                    break;
                }
            }
            waiting.removeAll(batch);
            inFlight.addAll(batch);
        }
        FNHttpClient.getBatchUserInfo(batch);
    }
}
