// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): the received request that started an incoming call.
package org.pjsip.pjsua2;

public class SipRxData {
    private final String from;

    SipRxData(String from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return "INVITE from " + from;
    }
}
