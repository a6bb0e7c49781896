// Stands in for the IM SDK: a channel the account is in, told when it signs in.
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

import java.io.Serializable;

public class SyncChannelListEvent implements Serializable {
    private final ChannelFullInfo channelFullInfo;

    public SyncChannelListEvent(ChannelFullInfo channelFullInfo) {
        this.channelFullInfo = channelFullInfo;
    }

    public ChannelFullInfo getChannelFullInfo() {
        return channelFullInfo;
    }
}
