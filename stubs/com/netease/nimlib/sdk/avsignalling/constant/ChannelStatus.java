// Stands in for the IM SDK: whether a signalling channel is still open.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum ChannelStatus {
    NORMAL(0), INVALID(1);

    private final int value;

    ChannelStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
