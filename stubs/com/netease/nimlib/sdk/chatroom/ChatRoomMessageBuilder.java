// Stands in for the IM SDK: builds chat room messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.impl.RoomImpl;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        RoomImpl.RoomMessage m = new RoomImpl.RoomMessage(roomId, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        RoomImpl.RoomMessage m = new RoomImpl.RoomMessage(roomId, MsgTypeEnum.custom);
        m.attachment = attachment;
        return m;
    }
}
