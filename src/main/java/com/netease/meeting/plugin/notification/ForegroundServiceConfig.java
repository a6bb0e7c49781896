package com.netease.meeting.plugin.notification;

import org.json.JSONObject;

/**
 * The notification of the meeting foreground service, as the SDK's "foregroundConfig" sends
 * it. launchActivityName is the screen a tap opens (sent as "launchClassName"); when empty the
 * app's launcher is used and written back here.
 */
public class ForegroundServiceConfig {
    public String contentTitle;
    public String contentText;
    public int smallIcon;
    public String ticker;
    public String channelId;
    public String channelName;
    public String channelDesc;
    public String launchActivityName;

    public static ForegroundServiceConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForegroundServiceConfig config = new ForegroundServiceConfig();
        config.contentTitle = json.optString("contentTitle", null);
        config.contentText = json.optString("contentText", null);
        config.smallIcon = json.optInt("smallIcon");
        config.ticker = json.optString("ticker", null);
        config.channelId = json.optString("channelId", "meeting_foreground");
        config.channelName = json.optString("channelName", "meeting");
        config.channelDesc = json.optString("channelDesc", null);
        config.launchActivityName = json.optString("launchClassName", null);
        return config;
    }
}
