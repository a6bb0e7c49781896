// Stands in for the IM SDK: a message-search hit: the conversation, its newest matching message and how many matched.
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class MsgIndexRecord implements Serializable {
    private final IMMessage message;
    private final int count;
    private final String query;

    public MsgIndexRecord(IMMessage message, int count, String query) {
        this.message = message;
        this.count = count;
        this.query = query;
    }

    public String getSessionId() {
        return message.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public IMMessage getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public String getQuery() {
        return query;
    }

    public String getText() {
        return message.getContent();
    }
}
