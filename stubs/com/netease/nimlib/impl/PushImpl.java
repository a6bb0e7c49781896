// Stands in for the IM SDK: the push and notification switches (multi-device push, phone makers' channels, status bar).
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.settings.SettingsService;

public final class PushImpl implements SettingsService, MixPushService {
    private boolean multiportPush = true;
    private boolean mixPush = true;
    private boolean notification = true;
    private StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();

    void reset() {
        multiportPush = true;
        mixPush = true;
        notification = true;
        notificationConfig = new StatusBarNotificationConfig();
    }

    /** A null config keeps the one set before. */
    public void setNotification(boolean on, StatusBarNotificationConfig config) {
        synchronized (Store.LOCK) {
            notification = on;
            if (config != null) {
                notificationConfig = config;
            }
        }
    }

    public boolean isNotificationOn() {
        return notification;
    }

    public StatusBarNotificationConfig notificationConfig() {
        return notificationConfig;
    }

    @Override
    public InvocationFuture<Void> updateMultiportPushConfig(boolean open) {
        synchronized (Store.LOCK) {
            if (Store.account() == null) {
                return Call.fail(Store.NO_PERMISSION);
            }
            // The setting is only kept in this object and goes nowhere else, whereas the SDK
            // stores it for the account on its server.
            multiportPush = open;
            return Call.ok(null);
        }
    }

    @Override
    public boolean isMultiportPushOpen() {
        return multiportPush;
    }

    @Override
    public InvocationFuture<Void> enable(boolean enable) {
        synchronized (Store.LOCK) {
            mixPush = enable;
            return Call.ok(null);
        }
    }

    @Override
    public boolean isEnable() {
        return mixPush;
    }
}
