// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): the DTMF digits to send on a call.
package org.pjsip.pjsua2;

public class CallSendDtmfParam {
    String digits = "";

    public void setDigits(String digits) {
        this.digits = digits;
    }
}
