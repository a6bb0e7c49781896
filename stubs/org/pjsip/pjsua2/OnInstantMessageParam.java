// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): an incoming instant message (none is sent in-process).
package org.pjsip.pjsua2;

public class OnInstantMessageParam {
}
