// Stands in for the IM SDK: per-message switches for push, unread counting and sync to the sender's devices.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    public boolean enableUnreadCount = true;
    public boolean enableSelfSync = true;
}
