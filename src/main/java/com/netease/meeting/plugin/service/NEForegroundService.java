/*
 * Keeps the app in the foreground during a meeting, under a notification built by
 * NENotificationManager. start() and getForegroundServiceConfig() share one config through a
 * static volatile field, so threads see the latest one. onStartCommand creates the channel, then
 * builds the notification and promotes the service with it. stop() and onDestroy take the service
 * and its notification down again.
 */
package com.netease.meeting.plugin.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.netease.meeting.plugin.notification.ForegroundServiceConfig;
import com.netease.meeting.plugin.notification.NENotificationManager;

/**
 * Keeps the app alive while a meeting runs in the background, under the notification the SDK was
 * configured with. start() and stop() come from the meeting side.
 */
public class NEForegroundService extends Service {
    /**
     * One id serves startForeground and the cancel in onDestroy, so both act on the same
     * notification.
     */
    public static final int NOTIFY_ID = 0x6e65;

    private static volatile ForegroundServiceConfig foregroundServiceConfig;

    public static ForegroundServiceConfig getForegroundServiceConfig() {
        return foregroundServiceConfig;
    }

    public static void setForegroundServiceConfig(ForegroundServiceConfig config) {
        foregroundServiceConfig = config;
    }

    /**
     * A null config keeps the one stored earlier; if none was ever stored, the service is not
     * started at all.
     */
    public static void start(Context context, ForegroundServiceConfig config) {
        if (config != null) {
            foregroundServiceConfig = config;
        }
        if (foregroundServiceConfig == null) {
            return;
        }
        context.startForegroundService(new Intent(context, NEForegroundService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, NEForegroundService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NENotificationManager manager = NENotificationManager.getInstance();
        manager.createForegroundNotificationChannel(this);
        Notification notification = manager.buildForegroundNotification(this);
        // With no notification to show, the service ends itself instead of running without being
        // promoted.
        if (notification == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        startForeground(NOTIFY_ID, notification);
        // START_NOT_STICKY: if the process is killed, the service is not recreated until start()
        // runs again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        NENotificationManager.getInstance().cancelNotification(this, NOTIFY_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
