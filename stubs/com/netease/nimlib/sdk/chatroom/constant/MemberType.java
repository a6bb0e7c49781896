// Stands in for the IM SDK: a chat room member's standing.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    UNKNOWN(-2), ANONYMOUS(-1), GUEST(0), LIMITED(1), NORMAL(2), CREATOR(3), ADMIN(4);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
