// Stands in for the IM SDK: how a new-message notification alerts the user.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean vibrate = true;
    public boolean ring = true;
}
