// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): user-agent settings.
package org.pjsip.pjsua2;

public class UaConfig {
    StringVector stunServer = new StringVector();
    StringVector outboundProxies = new StringVector();
    String userAgent = "";
    long threadCnt = 1;
    boolean mainThreadOnly;

    public void setStunServer(StringVector stunServer) {
        this.stunServer = stunServer;
    }

    public void setOutboundProxies(StringVector outboundProxies) {
        this.outboundProxies = outboundProxies;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setThreadCnt(long threadCnt) {
        this.threadCnt = threadCnt;
    }

    /** When true, callbacks run on the thread that created the library; else on a worker thread. */
    public void setMainThreadOnly(boolean mainThreadOnly) {
        this.mainThreadOnly = mainThreadOnly;
    }
}
