/*
 * Builds a session message from a Dart argument map: text messages use content, custom messages
 * wrap the raw attach string, and any other msgType yields null.
 */
package im.netease.nim.message;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.netease.nim.attachment.JsonMsgAttachment;

import java.util.Map;

/**
 * 根据传入的参数构造会话消息，仅支持文本和自定义消息，其它类型返回 null
 */
public class IMMessageFactory {
    public static IMMessage buildIMMessage(Map map) {
        String sessionId = (String) map.get("sessionId");
        // sessionType and msgType must both be present as Integers, since each is unboxed into an
        // int.
        int sessionTypeValue = (Integer) map.get("sessionType");
        String attach = (String) map.get("attach");
        int msgTypeValue = (Integer) map.get("msgType");
        String content = (String) map.get("content");

        // Resolves the numeric session type sent by Dart into the SDK enum before either builder
        // uses it.
        SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(sessionTypeValue);
        if (msgTypeValue == MsgTypeEnum.text.getValue()) {
            return MessageBuilder.createTextMessage(sessionId, sessionType, content);
        } else if (msgTypeValue == MsgTypeEnum.custom.getValue()) {
            return MessageBuilder.createCustomMessage(sessionId, sessionType, new JsonMsgAttachment(attach));
        }
        return null;
    }
}
