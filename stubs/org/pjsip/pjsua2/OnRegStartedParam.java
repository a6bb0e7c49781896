// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): passed when a registration request goes out.
package org.pjsip.pjsua2;

public class OnRegStartedParam {
}
