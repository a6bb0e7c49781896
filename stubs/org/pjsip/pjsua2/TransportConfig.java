// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): where a SIP transport listens.
package org.pjsip.pjsua2;

public class TransportConfig {
    long port;

    public void setPort(long port) {
        this.port = port;
    }
}
