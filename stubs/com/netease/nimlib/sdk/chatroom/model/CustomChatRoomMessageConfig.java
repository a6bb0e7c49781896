// Stands in for the IM SDK: per-message switches of a chat room message.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
    /** Left out of the room's history. */
    public boolean skipHistory;
}
