// Stands in for the IM SDK: a chat room's profile and how many are in it.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomInfo implements Serializable {
    private final String roomId;
    private final String name;
    private final String announcement;
    private final String broadcastUrl;
    private final String creator;
    private final boolean valid;
    private final int onlineUserCount;
    private final boolean mute;
    private final Map<String, Object> extension;
    private final int queueLevel;

    public ChatRoomInfo(String roomId, String name, String announcement, String broadcastUrl, String creator, boolean valid,
                        int onlineUserCount, boolean mute, Map<String, Object> extension, int queueLevel) {
        this.roomId = roomId;
        this.name = name;
        this.announcement = announcement;
        this.broadcastUrl = broadcastUrl;
        this.creator = creator;
        this.valid = valid;
        this.onlineUserCount = onlineUserCount;
        this.mute = mute;
        this.extension = extension;
        this.queueLevel = queueLevel;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getBroadcastUrl() {
        return broadcastUrl;
    }

    public String getCreator() {
        return creator;
    }

    public boolean isValid() {
        return valid;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public boolean isMute() {
        return mute;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public int getQueueLevel() {
        return queueLevel;
    }
}
