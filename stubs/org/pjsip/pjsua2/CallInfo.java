// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): a snapshot of a call (state as pjsip_inv_state, last status, peer, audio).
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class CallInfo {
    private final int state;
    private final int lastStatusCode;
    private final String lastReason;
    private final String remoteUri;
    private final List<AudioMedia> media = new ArrayList<>();

    CallInfo(int state, int lastStatusCode, String lastReason, String remoteUri, AudioMedia audio) {
        this.state = state;
        this.lastStatusCode = lastStatusCode;
        this.lastReason = lastReason;
        this.remoteUri = remoteUri;
        if (audio != null) media.add(audio);
    }

    public int getState() {
        return state;
    }

    public int getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    /**
     * Holds the call's AudioMedia itself, at most one, whereas pjsua2 lists CallMediaInfo entries
     * and hands out ports through Call.getAudioMedia.
     */
    public List<AudioMedia> getMedia() {
        return media;
    }

    public String getRemoteUri() {
        return remoteUri;
    }
}
