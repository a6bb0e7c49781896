// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): endpoint settings (log, user agent, media).
package org.pjsip.pjsua2;

public class EpConfig {
    private final LogConfig logConfig = new LogConfig();
    private final UaConfig uaConfig = new UaConfig();
    private final MedConfig medConfig = new MedConfig();

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public UaConfig getUaConfig() {
        return uaConfig;
    }

    public MedConfig getMedConfig() {
        return medConfig;
    }

    /**
     * Nested and named MedConfig here, whereas pjsua2's medConfig field is of the top-level class
     * MediaConfig.
     */
    public static class MedConfig {
        long ecTailLen = 200;
        long ecOptions;

        public void setEcTailLen(long ecTailLen) {
            this.ecTailLen = ecTailLen;
        }

        public void setEcOptions(long ecOptions) {
            this.ecOptions = ecOptions;
        }
    }
}
