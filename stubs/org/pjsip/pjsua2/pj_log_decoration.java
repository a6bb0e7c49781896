// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): log line decoration flags.
package org.pjsip.pjsua2;

public final class pj_log_decoration {
    public static final int PJ_LOG_HAS_NEWLINE = 1;
    public static final int PJ_LOG_HAS_CR = 2;
}
