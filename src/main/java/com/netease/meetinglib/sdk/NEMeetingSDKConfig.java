package com.netease.meetinglib.sdk;

import com.netease.meetinglib.sdk.config.NEForegroundServiceConfig;

/**
 * What the meeting SDK is initialized with: the app key and domain of the meeting service, the
 * app name shown in meetings, whether it reuses the app's IM SDK, whether it reads the server
 * addresses from its assets, debug logging and the log size (MB), and the notification that keeps
 * a meeting running in the background.
 */
public class NEMeetingSDKConfig {
    public String appKey;
    public String domain;
    public String appName;
    public boolean reuseNIM;
    public boolean useAssetServerConfig;
    public boolean enableDebugLog;
    public int logSize;
    public NEForegroundServiceConfig foregroundServiceConfig;
}
