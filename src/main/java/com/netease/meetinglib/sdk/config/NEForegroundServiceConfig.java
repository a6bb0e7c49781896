package com.netease.meetinglib.sdk.config;

/**
 * The notification of the foreground service that keeps a meeting alive: its texts and icon, and
 * the channel it goes to.
 */
public class NEForegroundServiceConfig {
    public String contentTitle;
    public String contentText;
    public int smallIcon;
    public String ticker;
    public String channelId;
    public String channelName;
    public String channelDesc;
}
