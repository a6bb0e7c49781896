// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): a buddy's address and presence.
package org.pjsip.pjsua2;

public class BuddyInfo {
    private final String uri;
    private final PresenceStatus presStatus;

    BuddyInfo(String uri, PresenceStatus presStatus) {
        this.uri = uri;
        this.presStatus = presStatus;
    }

    public String getUri() {
        return uri;
    }

    public PresenceStatus getPresStatus() {
        return presStatus;
    }
}
