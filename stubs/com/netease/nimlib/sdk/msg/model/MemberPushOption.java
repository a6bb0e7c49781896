// Stands in for the IM SDK: which team members get a push for a message even when they muted the team.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

public class MemberPushOption implements Serializable {
    private List<String> forcePushList;
    private boolean forcePush;

    /** Null means every member. */
    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }

    public List<String> getForcePushList() {
        return forcePushList;
    }

    public void setForcePush(boolean forcePush) {
        this.forcePush = forcePush;
    }

    public boolean isForcePush() {
        return forcePush;
    }
}
