/*
 * Tracks the data sync that follows login and lets a screen wait for it. startSync requests every
 * sync command and, on a first sync, records five core commands as blocking; onCmdLoaded removes
 * each one as it loads and finishes once none remain. waitForSync returns true if the sync is
 * already finished. Otherwise it stores the callback and posts a 15-second timeout on the main
 * looper; the callback gets false on completion or true on timeout. State is guarded by the
 * instance lock, and reset returns it to idle and finished.
 */
package im.yixin.b.qiye.module.login.auth;

import android.os.Handler;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.sip.SipService;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginSyncManager {
    private static class InstanceHolder {
        static LoginSyncManager INSTANCE = new LoginSyncManager();
    }

    public static LoginSyncManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * idle stays false from startSync until the next resumeSync, which consumes it instead of
     * fetching again.
     */
    private boolean idle = true;
    private boolean finished = true;
    private Set<Integer> blockingCmds = new HashSet<>();
    private SyncCallback listener;
    private Handler handler;
    private Runnable timeoutTask;
    private long startTime;

    private LoginSyncManager() {

    }

    public synchronized void startSync(boolean firstTime) {
        startTime = System.currentTimeMillis();
        idle = false;
        finished = false;
        // On a later sync no command blocks, so the first onCmdLoaded of any id finishes the sync
        // at once.
        if (firstTime) {
            blockingCmds.add(501); // CONFIG
            blockingCmds.add(450); // Privilege
            blockingCmds.add(444); // DepartList
            blockingCmds.add(443); // UserList
            blockingCmds.add(442); // UserProfile
        }
        fetchAllData();
    }

    public synchronized void resumeSync() {
        // The first resume after a startSync only flips idle back, avoiding a second full fetch
        // right after login.
        if (!idle) {
            idle = true;
            return;
        }
        Logger.d("login_sync", "start sync data from fn");
        // When the SDK version check fails, only user info and tasks are requested, and a pending
        // sync is marked in AppConfig.
        if (SdkVersionUtil.isSupported()) {
            fetchAllData();
        } else {
            Set<Integer> cmds = new HashSet<>();
            cmds.add(442);
            cmds.add(620);
            AppConfig.setSyncPending(true);
            LoginHelper.syncData(cmds);
        }
    }

    public synchronized boolean waitForSync(SyncCallback listener) {
        // When nothing is pending it returns true so the caller can go on at once. A later call
        // replaces the stored listener and restarts the 15-second timeout.
        if (finished) {
            return true;
        }

        this.listener = listener;

        // init handler
        if (handler == null) {
            handler = new Handler(AppContextHolder.getContext().getMainLooper());
        }
        // init timeout task
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Logger.d("login_sync", "login sync timeout");
                    SyncCallback callback;
                    Handler currentHandler;
                    // finished is checked and set under the lock, so a timeout racing with
                    // finishSync reports at most once; the callback itself runs outside the lock.
                    synchronized (LoginSyncManager.this) {
                        if (finished) {
                            return;
                        }
                        finished = true;
                        callback = LoginSyncManager.this.listener;
                        currentHandler = handler;
                    }
                    if (callback != null) {
                        callback.onResult(true);
                        if (currentHandler != null) {
                            currentHandler.removeCallbacks(this);
                        }
                    }
                }
            };
        }
        // post task
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 15000L);

        return false;
    }

    private void fetchAllData() {
        // The LinkedHashSet keeps this insertion order for syncData, so config, privilege and user
        // profile are requested before the rest.
        Set<Integer> cmds = new LinkedHashSet<>();
        cmds.add(501);
        cmds.add(450);
        cmds.add(442);
        cmds.add(444);
        cmds.add(443);
        cmds.add(540);
        cmds.add(424);
        cmds.add(410);
        cmds.add(415);
        cmds.add(529);
        cmds.add(537);
        cmds.add(900);
        cmds.add(558);
        cmds.add(620);
        cmds.add(623);
        cmds.add(635);
        cmds.add(432);
        cmds.add(460);
        cmds.add(466);
        cmds.add(800);
        cmds.add(470);
        cmds.add(471);

        SipService.start(AppContextHolder.getContext());
        LoginHelper.syncData(cmds);
    }

    public synchronized void reset() {
        blockingCmds.clear();
        idle = true;
        finished = true;
        listener = null;
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        // Dropping both makes the next waitForSync create a fresh handler and timeout task.
        timeoutTask = null;
        handler = null;
    }

    public synchronized void onCmdLoaded(int cmdId) {
        if (finished) {
            return;
        }

        // With no blocking commands, any loaded command ends the sync. Otherwise only removing the
        // last blocking id does, so ids outside the set or repeated ids change nothing.
        if (blockingCmds.isEmpty()) {
            Logger.d("login_sync", "blockLoadingCmds is empty");
            finishSync();
        } else if (blockingCmds.remove(cmdId) && blockingCmds.isEmpty()) {
            finishSync();
        }
    }

    private void finishSync() {
        Logger.d("login_sync", String.format("login sync delta time %d ms", System.currentTimeMillis() - startTime));
        finished = true;
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        // The listener field is read again when the posted runnable runs on the main thread, so a
        // reset in between suppresses the callback.
        if (listener != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            });
        }
    }

    public interface SyncCallback {
        void onResult(boolean timeout);
    }
}
