// Stands in for the IM SDK: one member of a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomMember implements Serializable {
    private final String roomId;
    private final String account;
    private final MemberType memberType;
    private final String nick;
    private final String avatar;
    private final Map<String, Object> extension;
    private final boolean online;
    private final long enterTime;
    private final long updateTime;

    public ChatRoomMember(String roomId, String account, MemberType memberType, String nick, String avatar,
                          Map<String, Object> extension, boolean online, long enterTime, long updateTime) {
        this.roomId = roomId;
        this.account = account;
        this.memberType = memberType;
        this.nick = nick;
        this.avatar = avatar;
        this.extension = extension;
        this.online = online;
        this.enterTime = enterTime;
        this.updateTime = updateTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    /**
     * Fixed at 0 here; the SDK's member returns the level it holds.
     */
    public int getMemberLevel() {
        return 0;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public boolean isOnline() {
        return online;
    }

    /** No blacklist is kept in memory. */
    public boolean isInBlackList() {
        return false;
    }

    /** No muting is kept in memory. */
    public boolean isMuted() {
        return false;
    }

    /**
     * Always true here; the SDK's member returns the validity it holds.
     */
    public boolean isValid() {
        return true;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Fixed false here, and the duration below is fixed at 0; the SDK's member returns its own
     * temporary mute state.
     */
    public boolean isTempMuted() {
        return false;
    }

    public long getTempMuteDuration() {
        return 0;
    }
}
