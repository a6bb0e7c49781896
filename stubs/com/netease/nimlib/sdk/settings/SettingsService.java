// Stands in for the IM SDK: account settings kept for the signed-in account.
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.InvocationFuture;

public interface SettingsService {
    /** Whether this device still gets pushes while the account is also signed in on a computer. */
    InvocationFuture<Void> updateMultiportPushConfig(boolean open);

    boolean isMultiportPushOpen();
}
