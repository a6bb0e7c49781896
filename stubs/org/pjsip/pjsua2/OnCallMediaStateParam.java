// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): passed when a call's audio becomes active.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
