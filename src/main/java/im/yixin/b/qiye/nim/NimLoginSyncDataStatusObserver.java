package im.yixin.b.qiye.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the IM SDK has finished its sign-in data sync (it has once the client is signed
 * in) and calls back those who wait for it.
 */
public class NimLoginSyncDataStatusObserver {

    private static final NimLoginSyncDataStatusObserver instance = new NimLoginSyncDataStatusObserver();

    private final List<Observer<Void>> waiting = new ArrayList<>();
    private boolean synced;

    private final Observer<StatusCode> statusObserver = status -> {
        if (status == StatusCode.LOGINED) {
            onSynced();
        }
    };

    public static NimLoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    private NimLoginSyncDataStatusObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    /**
     * True when the sync is already done (the observer is not kept); false when the observer will
     * be called once it is.
     */
    public synchronized boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (synced || NIMClient.getStatus() == StatusCode.LOGINED) {
            synced = true;
            return true;
        }
        waiting.add(observer);
        return false;
    }

    public synchronized void reset() {
        synced = false;
        waiting.clear();
    }

    private void onSynced() {
        List<Observer<Void>> observers;
        synchronized (this) {
            synced = true;
            observers = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Observer<Void> observer : observers) {
            observer.onEvent(null);
        }
    }
}
