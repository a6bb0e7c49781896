// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): an incoming call; build a Call with its id to take it.
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;
    private final SipRxData rdata;

    OnIncomingCallParam(int callId, String fromUri) {
        this.callId = callId;
        this.rdata = new SipRxData(fromUri);
    }

    public int getCallId() {
        return callId;
    }

    public SipRxData getRdata() {
        return rdata;
    }
}
