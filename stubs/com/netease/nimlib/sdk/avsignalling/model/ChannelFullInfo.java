// Stands in for the IM SDK: a signalling channel with its members.
package com.netease.nimlib.sdk.avsignalling.model;

import java.util.ArrayList;

public class ChannelFullInfo extends ChannelBaseInfo {
    private final ChannelBaseInfo base;
    private final ArrayList<MemberInfo> members;

    public ChannelFullInfo(ChannelBaseInfo base, ArrayList<MemberInfo> members) {
        super(base.getChannelName(), base.getChannelId(), base.getType(), base.getChannelExt(), base.getCreateTimestamp(),
                base.getExpireTimestamp(), base.getCreatorAccountId(), base.getChannelStatus());
        this.base = base;
        this.members = members;
    }

    public ChannelBaseInfo getChannelBaseInfo() {
        return base;
    }

    public ArrayList<MemberInfo> getMembers() {
        return members;
    }
}
