// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): one audio codec and its priority (0 = disabled).
package org.pjsip.pjsua2;

public class CodecInfo {
    private final String codecId;
    final short priority;

    CodecInfo(String codecId, short priority) {
        this.codecId = codecId;
        this.priority = priority;
    }

    public String getCodecId() {
        return codecId;
    }
}
