package im.yixin.remote.qiye.common.content;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * FIFO of Remotes. Each one is handed to the listener on a worker thread, one at a time; when the
 * listener returns true, it goes on to every bound RemoteListener on the main thread.
 */
public class RemoteQueue {

    public interface RemoteListener {
        boolean onRemote(Remote remote);
    }

    private final RemoteListener listener;
    private final LinkedList<Remote> pending = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "remote-queue");
        thread.setDaemon(true);
        return thread;
    });

    public RemoteQueue(RemoteListener listener) {
        this.listener = listener;
    }

    public void enQueue(Remote remote) {
        synchronized (pending) {
            pending.add(remote);
        }
        worker.execute(this::next);
    }

    /**
     * Drops a Remote that has not been handled yet.
     */
    public void ack(Remote remote) {
        synchronized (pending) {
            pending.remove(remote);
        }
    }

    private void next() {
        final Remote remote;
        synchronized (pending) {
            remote = pending.poll();
        }
        if (remote != null && listener.onRemote(remote)) {
            mainHandler.post(() -> im.yixin.remote.qiye.common.content.RemoteListener.dispatch(remote));
        }
    }
}
