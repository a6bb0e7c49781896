// Stands in for the IM SDK: the switch for the phone makers' push channels.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    InvocationFuture<Void> enable(boolean enable);

    boolean isEnable();
}
