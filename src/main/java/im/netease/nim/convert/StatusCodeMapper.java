/*
 * Maps an SDK login StatusCode to the ordinal of the matching LoginStatus, so callers get an int
 * that follows LoginStatus's declaration order.
 */
package im.netease.nim.convert;

import com.netease.nimlib.sdk.StatusCode;

import im.netease.nim.auth.LoginStatus;

public class StatusCodeMapper {

    /**
     * A null statusCode throws NullPointerException at the switch, and any StatusCode constant not
     * listed here leaves LoginStatus.invalid, whose ordinal is returned instead.
     */
    public static int toIndex(StatusCode statusCode) {
        LoginStatus status = LoginStatus.invalid;

        switch (statusCode) {
            case UNLOGIN:
                status = LoginStatus.unLogin;
                break;
            case KICKOUT:
                status = LoginStatus.kickOut;
                break;
            case LOGINED:
                status = LoginStatus.logined;
                break;
            case LOGINING:
                status = LoginStatus.logining;
                break;
            case FORBIDDEN:
                status = LoginStatus.forbidden;
                break;
            case PWD_ERROR:
                status = LoginStatus.pwdError;
                break;
            case VER_ERROR:
                status = LoginStatus.verError;
                break;
            case CONNECTING:
                status = LoginStatus.connecting;
                break;
            case NET_BROKEN:
                status = LoginStatus.netBroken;
                break;
            case KICK_BY_OTHER_CLIENT:
                status = LoginStatus.kickByOtherClient;
                break;
        }

        // Reordering or inserting constants in LoginStatus shifts the numbers every caller
        // receives.
        return status.ordinal();
    }
}
