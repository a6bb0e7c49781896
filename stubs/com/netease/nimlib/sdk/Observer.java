// Stands in for the IM SDK: a listener for the events an observer service fires.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
