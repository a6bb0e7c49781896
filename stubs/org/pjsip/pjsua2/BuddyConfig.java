// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): whose presence a buddy follows.
package org.pjsip.pjsua2;

public class BuddyConfig {
    String uri = "";
    boolean subscribe;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
