// Stands in for the IM SDK: the future a service call returns; its callback runs on the main thread.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public final class Call<T> implements AbortableFuture<T> {
    /** Work done later on the main thread. */
    public interface Job<T> {
        T run() throws Failure;
    }

    /** A request refused with a result code. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    private boolean ready;
    private boolean aborted;
    private boolean sent;
    private boolean called;
    private int code;
    private T value;
    private Throwable error;
    private RequestCallback<T> callback;
    private Runnable onAbort;

    public static <T> Call<T> ok(T value) {
        return done(Store.OK, value);
    }

    public static <T> Call<T> fail(int code) {
        return done(code, null);
    }

    private static <T> Call<T> done(int code, T value) {
        Call<T> c = new Call<>();
        c.finish(code, value, null);
        return c;
    }

    /** Runs job on the main thread unless aborted first, in which case onAbort (may be null) runs instead. */
    public static <T> Call<T> later(final Job<T> job, Runnable onAbort) {
        final Call<T> c = new Call<>();
        c.onAbort = onAbort;
        Store.post(new Runnable() {
            @Override
            public void run() {
                synchronized (c) {
                    if (c.aborted) {
                        return;
                    }
                }
                try {
                    c.finish(Store.OK, job.run(), null);
                } catch (Failure f) {
                    c.finish(f.code, null, null);
                } catch (RuntimeException e) {
                    c.finish(Store.OK, null, e);
                }
            }
        });
        return c;
    }

    private synchronized void finish(int code, T value, Throwable error) {
        this.code = code;
        this.value = value;
        this.error = error;
        ready = true;
        deliver();
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        deliver();
    }

    /** Stops the request's work if it has not run yet, and its callback if that has not been called yet. */
    @Override
    public boolean abort() {
        Runnable undo;
        synchronized (this) {
            if (aborted || called) {
                return false;
            }
            aborted = true;
            undo = ready ? null : onAbort;
        }
        if (undo != null) {
            undo.run();
        }
        return true;
    }

    private void deliver() {
        if (!ready || callback == null || sent || aborted) {
            return;
        }
        sent = true;
        final RequestCallback<T> cb = callback;
        Store.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Call.this) {
                    if (aborted) {
                        return;
                    }
                    called = true;
                }
                if (error != null) {
                    cb.onException(error);
                } else if (code == Store.OK) {
                    cb.onSuccess(value);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
