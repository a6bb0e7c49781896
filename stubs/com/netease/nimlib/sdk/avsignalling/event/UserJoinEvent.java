// Stands in for the IM SDK: a member joined a signalling channel.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

public class UserJoinEvent extends ChannelCommonEvent {
    private final MemberInfo memberInfo;

    public UserJoinEvent(ChannelBaseInfo info, String customInfo, MemberInfo memberInfo) {
        super(info, memberInfo.getAccountId(), customInfo, SignallingEventType.JOIN);
        this.memberInfo = memberInfo;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }
}
