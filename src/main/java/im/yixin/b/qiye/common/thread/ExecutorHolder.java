package im.yixin.b.qiye.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background threads: a small pool for short jobs and one thread for long ones (log
 * upload and the like). stopAll (at logout) cancels everything queued or running; the pools are
 * made anew on the next use.
 */
public class ExecutorHolder {

    private static final ExecutorHolder instance = new ExecutorHolder();

    private ExecutorService executor;

    private ExecutorService background;

    public static ExecutorHolder getInstance() {
        return instance;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(3, factory("worker"));
        }
        return executor;
    }

    public ExecutorService getWorker() {
        return getExecutor();
    }

    public synchronized ExecutorService getBackgroundExecutor() {
        if (background == null || background.isShutdown()) {
            background = Executors.newSingleThreadExecutor(factory("background"));
        }
        return background;
    }

    public synchronized void stopAll() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (background != null) {
            background.shutdownNow();
            background = null;
        }
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
