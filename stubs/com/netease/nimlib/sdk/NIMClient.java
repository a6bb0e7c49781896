// Stands in for the IM SDK: the entry point that configures the in-memory client and hands out its services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {
    }

    /** Keeps the context and options; a login info with account and token signs in at once. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        Store.config(context, options);
        if (info != null) {
            Store.auth.login(info);
        }
    }

    public static void initSDK() {
        Store.storageDir();
    }

    public static <T> T getService(Class<T> service) {
        return Store.service(service);
    }

    public static StatusCode getStatus() {
        return Store.auth.status();
    }

    /** Whether new messages raise a status bar notification. */
    public static void toggleNotification(boolean on) {
        Store.push.setNotification(on, null);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        Store.push.setNotification(Store.push.isNotificationOn(), config);
    }

    public static String getSdkStorageDirPath() {
        return Store.storageDir().getPath();
    }
}
