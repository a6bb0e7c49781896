// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): transport types.
package org.pjsip.pjsua2;

public final class pjsip_transport_type_e {
    public static final int PJSIP_TRANSPORT_UDP = 1;
    public static final int PJSIP_TRANSPORT_TCP = 2;
}
