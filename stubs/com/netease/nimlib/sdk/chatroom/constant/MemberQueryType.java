// Stands in for the IM SDK: which of a chat room's members a query lists.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    /** Everyone. */
    UNKNOWN(0),
    /** Members with a fixed standing (normal, creator, admin, limited). */
    NORMAL(1),
    /** Guests and anonymous visitors. */
    GUEST(2),
    /** Members with a fixed standing who are in the room now. */
    ONLINE_NORMAL(3);

    private final int value;

    MemberQueryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MemberQueryType typeOfValue(int value) {
        for (MemberQueryType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
