// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): SIP status codes.
package org.pjsip.pjsua2;

public final class pjsip_status_code {
    public static final int PJSIP_SC_RINGING = 180;
    public static final int PJSIP_SC_OK = 200;
    public static final int PJSIP_SC_UNAUTHORIZED = 401;
    public static final int PJSIP_SC_TEMPORARILY_UNAVAILABLE = 480;
    public static final int PJSIP_SC_BUSY_HERE = 486;
    public static final int PJSIP_SC_REQUEST_TERMINATED = 487;
    public static final int PJSIP_SC_DECLINE = 603;

    /**
     * Only this stub has reason(), and codes not listed read as "Status " plus the number, so 404
     * gives "Status 404".
     */
    static String reason(int code) {
        switch (code) {
            case PJSIP_SC_RINGING: return "Ringing";
            case PJSIP_SC_OK: return "OK";
            case PJSIP_SC_UNAUTHORIZED: return "Unauthorized";
            case PJSIP_SC_TEMPORARILY_UNAVAILABLE: return "Temporarily Unavailable";
            case PJSIP_SC_BUSY_HERE: return "Busy Here";
            case PJSIP_SC_REQUEST_TERMINATED: return "Request Terminated";
            case PJSIP_SC_DECLINE: return "Decline";
            default: return "Status " + code;
        }
    }
}
