// Stands in for the IM SDK: a snapshot of one conversation of the recent list.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public final class RecentImpl implements RecentContact {
    private final MessageImpl last;
    private final int unread;

    RecentImpl(MessageImpl last, int unread) {
        this.last = last;
        this.unread = unread;
    }

    @Override
    public String getContactId() {
        return last.sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return last.sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return last.uuid;
    }

    @Override
    public int getUnreadCount() {
        return unread;
    }

    @Override
    public long getTime() {
        return last.time;
    }
}
