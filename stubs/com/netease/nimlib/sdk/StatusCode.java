// Stands in for the IM SDK: the sign-in state of this client.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(0), NET_BROKEN(1), CONNECTING(2), LOGINING(3), SYNCING(4), LOGINED(5),
    KICKOUT(6), KICK_BY_OTHER_CLIENT(7), FORBIDDEN(8), VER_ERROR(9), PWD_ERROR(10);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** States that end the session: only a new login by hand leaves them. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN
                || this == VER_ERROR || this == PWD_ERROR;
    }
}
