/*
 * Holds two server strings. Nothing here splits them into host and port or checks their format, so
 * a caller parsing them must handle a missing or malformed port itself.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

/**
 * SIP registrar and STUN server, each "host:port".
 */
public class SipServerConfigResInfo implements Serializable {
    private String regInfo;
    private String stunInfo;

    public String getRegInfo() {
        return regInfo;
    }

    public void setRegInfo(String regInfo) {
        this.regInfo = regInfo;
    }

    public String getStunInfo() {
        return stunInfo;
    }

    public void setStunInfo(String stunInfo) {
        this.stunInfo = stunInfo;
    }
}
