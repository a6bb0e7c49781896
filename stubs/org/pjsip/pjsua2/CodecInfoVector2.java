// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): the codecs the endpoint offers.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CodecInfoVector2 extends ArrayList<CodecInfo> {
}
