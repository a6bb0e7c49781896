// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): an account's credentials.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
