// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): passed when a call changes state (read it with Call.getInfo()).
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
