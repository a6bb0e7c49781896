// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): an account's identity, registrar, credentials, NAT, video and media settings.
package org.pjsip.pjsua2;

public class AccountConfig {
    String idUri = "";
    private final RegConfig regConfig = new RegConfig();
    private final SipConfig sipConfig = new SipConfig();
    private final NatConfig natConfig = new NatConfig();
    private final VideoConfig videoConfig = new VideoConfig();
    private final MediaConfig mediaConfig = new MediaConfig();

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public RegConfig getRegConfig() {
        return regConfig;
    }

    public SipConfig getSipConfig() {
        return sipConfig;
    }

    public NatConfig getNatConfig() {
        return natConfig;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public MediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public static class RegConfig {
        String registrarUri = "";
        long timeoutSec = 300;

        public void setRegistrarUri(String registrarUri) {
            this.registrarUri = registrarUri;
        }

        public void setTimeoutSec(long timeoutSec) {
            this.timeoutSec = timeoutSec;
        }
    }

    public static class SipConfig {
        private final AuthCredInfoVector authCreds = new AuthCredInfoVector();

        public AuthCredInfoVector getAuthCreds() {
            return authCreds;
        }
    }

    public static class NatConfig {
        /**
         * Every NAT setting starts at 0 or false here, whereas pjsua's account defaults turn on
         * Contact and Via header rewriting.
         */
        int sipStunUse, mediaStunUse, viaRewriteUse, sdpNatRewriteUse, contactRewriteUse, contactUseSrcPort;
        boolean iceEnabled;

        public void setSipStunUse(int v) { sipStunUse = v; }

        public void setMediaStunUse(int v) { mediaStunUse = v; }

        public void setIceEnabled(boolean v) { iceEnabled = v; }

        public void setViaRewriteUse(int v) { viaRewriteUse = v; }

        public void setSdpNatRewriteUse(int v) { sdpNatRewriteUse = v; }

        public void setContactRewriteUse(int v) { contactRewriteUse = v; }

        public void setContactUseSrcPort(int v) { contactUseSrcPort = v; }
    }

    public static class VideoConfig {
        boolean autoTransmitOutgoing, autoShowIncoming;

        public void setAutoTransmitOutgoing(boolean v) { autoTransmitOutgoing = v; }

        public void setAutoShowIncoming(boolean v) { autoShowIncoming = v; }
    }

    public static class MediaConfig {
        int srtpUse, srtpSecureSignaling;

        public void setSrtpUse(int v) { srtpUse = v; }

        public void setSrtpSecureSignaling(int v) { srtpSecureSignaling = v; }
    }
}
