// Stands in for the IM SDK: an invitation into a signalling channel.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

public class InvitedEvent extends ChannelCommonEvent {
    private final String toAccountId;
    private final String requestId;
    private final SignallingPushConfig pushConfig;

    public InvitedEvent(ChannelBaseInfo info, String from, String customInfo, String toAccountId, String requestId,
                        SignallingPushConfig pushConfig) {
        super(info, from, customInfo, SignallingEventType.INVITE);
        this.toAccountId = toAccountId;
        this.requestId = requestId;
        this.pushConfig = pushConfig;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public SignallingPushConfig getPushConfig() {
        return pushConfig;
    }
}
