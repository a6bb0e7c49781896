// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): the status code a call operation sends (0 = the usual one).
package org.pjsip.pjsua2;

public class CallOpParam {
    int statusCode;

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
