// Stands in for the IM SDK: the sender's room profile carried with a chat room message.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomMessageExtension implements Serializable {
    private final long roleInfoTimeTag;
    private final String senderNick;
    private final String senderAvatar;
    private final Map<String, Object> senderExtension;

    public ChatRoomMessageExtension(long roleInfoTimeTag, String senderNick, String senderAvatar, Map<String, Object> senderExtension) {
        this.roleInfoTimeTag = roleInfoTimeTag;
        this.senderNick = senderNick;
        this.senderAvatar = senderAvatar;
        this.senderExtension = senderExtension;
    }

    public long getRoleInfoTimeTag() {
        return roleInfoTimeTag;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public Map<String, Object> getSenderExtension() {
        return senderExtension;
    }
}
