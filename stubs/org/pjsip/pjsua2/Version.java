// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): the library version.
package org.pjsip.pjsua2;

public class Version {
    public String getFull() {
        return "in-process stand-in";
    }
}
