// Stands in for the IM SDK: the observers registered for one kind of event, each called on the main thread.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Observers<T> {
    private final List<Observer<T>> list = new CopyOnWriteArrayList<>();

    public void observe(Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (!register) {
            list.remove(observer);
        } else if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /** An observer removed before its turn comes does not get the event. */
    public void fire(final T event) {
        for (final Observer<T> o : list) {
            Store.post(new Runnable() {
                @Override
                public void run() {
                    if (list.contains(o)) {
                        o.onEvent(event);
                    }
                }
            });
        }
    }
}
