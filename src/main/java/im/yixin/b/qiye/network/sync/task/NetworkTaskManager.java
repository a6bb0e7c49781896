/*
 * Keeps one process-wide watcher that listens for connectivity broadcasts between start and stop.
 * When it sees the connection return after being down, it calls LoginSyncManager's resumeSync.
 * start registers a receiver on the application context and resets the lost flag; stop unregisters
 * it. The lost flag is the only state the broadcast callback carries from one broadcast to the
 * next.
 */
package im.yixin.b.qiye.network.sync.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.auth.LoginSyncManager;

/**
 * While a session runs (start … stop), watches the connection and resumes the data sync when the
 * network comes back after a loss.
 */
public class NetworkTaskManager {

    private static final NetworkTaskManager instance = new NetworkTaskManager();

    private BroadcastReceiver receiver;
    /**
     * Set when a broadcast finds no connected network, and cleared when the next connected
     * broadcast triggers a resume. Several connected broadcasts in a row therefore resume only
     * once.
     */
    private boolean lost;

    public static NetworkTaskManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        // A second start while already registered does nothing, so the receiver is never
        // registered twice.
        if (receiver != null) {
            return;
        }
        // Starting from not-lost means a connected broadcast that arrives right after registration
        // does not resume the sync.
        lost = false;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged(context);
            }
        };
        AppContextHolder.getContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (receiver != null) {
            AppContextHolder.getContext().unregisterReceiver(receiver);
            // Dropping the reference lets a later start register a new receiver. Without it, start
            // would return early.
            receiver = null;
        }
    }

    private void onConnectivityChanged(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as disconnected.
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            lost = true;
        } else if (lost) {
            lost = false;
            LoginSyncManager.getInstance().resumeSync();
        }
    }
}
