// Stands in for the IM SDK: a message as one account's store holds it.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MessageImpl implements IMMessage {
    public String uuid = UUID.randomUUID().toString();
    public long serverId;
    /** Order of arrival in its store, to break ties between equal times; 0 until stored. */
    public long seq;
    public String sessionId;
    public SessionTypeEnum sessionType;
    public MsgTypeEnum msgType;
    public String from;
    public long time = System.currentTimeMillis();
    public String content;
    public MsgStatusEnum status = MsgStatusEnum.sending;
    public MsgDirectionEnum direct = MsgDirectionEnum.Out;
    public MsgAttachment attachment;
    public AttachStatusEnum attachStatus = AttachStatusEnum.def;
    public Map<String, Object> remoteExtension;
    public Map<String, Object> localExtension;
    public String pushContent;
    public CustomMessageConfig config;
    public MemberPushOption pushOption;

    public MessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String from) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.from = from;
    }

    /** This message as a member receives it: in that member's session, incoming, with its own copy of the attachment. */
    public MessageImpl copyFor(String sessionId, MsgAttachment attachment) {
        MessageImpl c = new MessageImpl(sessionId, sessionType, msgType, from);
        c.uuid = uuid;
        c.serverId = serverId;
        c.time = time;
        c.content = content;
        c.status = MsgStatusEnum.success;
        c.direct = MsgDirectionEnum.In;
        c.attachment = attachment;
        c.attachStatus = attachStatus;
        c.remoteExtension = remoteExtension != null ? new HashMap<>(remoteExtension) : null;
        c.pushContent = pushContent;
        c.config = config;
        c.pushOption = pushOption;
        return c;
    }

    /** Time, then order of arrival. */
    public boolean before(MessageImpl o) {
        return time != o.time ? time < o.time : seq < o.seq;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getFromAccount() {
        return from;
    }

    @Override
    public void setFromAccount(String account) {
        from = account;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getAttachStr() {
        return attachment != null ? attachment.toJson(false) : null;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        remoteExtension = extension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        localExtension = extension;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        pushOption = option;
    }
}
