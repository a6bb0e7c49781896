// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): what an account reports about itself.
package org.pjsip.pjsua2;

public class AccountInfo {
    private final String uri;

    AccountInfo(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
