// Stands in for the IM SDK: relayed HTTP requests go to the receiver registered here; pushes from it reach the observers.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.PassthroughServiceObserve;
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;

public final class PassImpl implements PassthroughService, PassthroughServiceObserve {
    /** The far end of the relay: answers a request, or null when it has no answer. */
    public interface Receiver {
        PassthroughProxyData answer(PassthroughProxyData request);
    }

    private Receiver receiver;
    private final Observers<PassthroughNotifyData> notifies = new Observers<>();

    void reset() {
        receiver = null;
    }

    public void setReceiver(Receiver receiver) {
        synchronized (Store.LOCK) {
            this.receiver = receiver;
        }
    }

    /** The receiver's side pushes an event to the signed-in account. */
    public void push(String fromAccid, String body) {
        notifies.fire(new PassthroughNotifyData(fromAccid, body, System.currentTimeMillis()));
    }

    @Override
    public InvocationFuture<PassthroughProxyData> httpProxy(final PassthroughProxyData request) {
        return Call.later(new Call.Job<PassthroughProxyData>() {
            @Override
            public PassthroughProxyData run() throws Call.Failure {
                Receiver r;
                synchronized (Store.LOCK) {
                    if (Store.account() == null) {
                        throw new Call.Failure(Store.NO_PERMISSION);
                    }
                    r = receiver;
                }
                PassthroughProxyData answer = r != null ? r.answer(request) : null;
                if (answer == null) {
                    throw new Call.Failure(Store.NOT_FOUND);
                }
                return answer;
            }
        }, null);
    }

    @Override
    public void observePassthroughNotify(Observer<PassthroughNotifyData> observer, boolean register) {
        notifies.observe(observer, register);
    }
}
