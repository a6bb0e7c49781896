/*
 * Builds a chat room message from a Dart-side argument map, supporting only the text and custom
 * message types and returning null for any other msgType.
 */
package im.netease.nim.message;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import im.netease.nim.attachment.JsonMsgAttachment;

import java.util.Map;

/**
 * 根据传入的参数构造聊天室消息，仅支持文本和自定义消息，其它类型返回 null
 */
public class ChatRoomMessageFactory {
    public static ChatRoomMessage buildChatRoomMessage(Map map) {
        String sessionId = (String) map.get("sessionId");
        String attach = (String) map.get("attach");
        // msgType must be present as an Integer; unboxing a missing value throws before any type
        // check.
        int msgTypeValue = (Integer) map.get("msgType");
        String content = (String) map.get("content");

        if (msgTypeValue == MsgTypeEnum.text.getValue()) {
            return ChatRoomMessageBuilder.createChatRoomTextMessage(sessionId, content);
        } else if (msgTypeValue == MsgTypeEnum.custom.getValue()) {
            // The raw attach string becomes the attachment body verbatim through
            // JsonMsgAttachment.
            return ChatRoomMessageBuilder.createChatRoomCustomMessage(sessionId, new JsonMsgAttachment(attach));
        }

        return null;
    }
}
