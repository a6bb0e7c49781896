// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): one call.
package org.pjsip.pjsua2;

import static org.pjsip.pjsua2.pjsip_inv_state.*;
import static org.pjsip.pjsua2.pjsip_status_code.*;

/**
 * makeCall goes CALLING, then EARLY (180) and CONFIRMED (200, audio up) as the other side answers; hangup ends this
 * side at once with the given status and the other side later. This side's own steps call back at once; what the other
 * side does arrives on the library's thread.
 */
public class Call {
    private final Account account;
    private final boolean incoming;
    /** The other side when its account is in this process, else null (an answering machine stands there). */
    private volatile Call peer;
    private volatile int state = PJSIP_INV_STATE_NULL;
    private int lastStatusCode;
    private String lastReason = "";
    private String remoteUri = "";
    private AudioMedia media;
    private volatile boolean deleted;

    /** callId -1 starts an outgoing call; the id from onIncomingCall takes that incoming call. */
    public Call(Account acc, int callId) {
        account = acc;
        incoming = callId >= 0;
        Endpoint ep = Endpoint.instance;
        Call caller = incoming && ep != null ? ep.claim(callId) : null;
        if (caller != null) {
            peer = caller;
            caller.peer = this;
            state = PJSIP_INV_STATE_INCOMING;
            remoteUri = caller.account.config.idUri;
        }
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        Endpoint ep = Endpoint.get();
        account.getInfo();
        if (incoming || state != PJSIP_INV_STATE_NULL) throw new Exception("call already in use");
        remoteUri = dstUri;
        setState(PJSIP_INV_STATE_CALLING, 0);
        ep.post(() -> {
            if (state != PJSIP_INV_STATE_CALLING) return;
            Account callee = ep.find(dstUri, account);
            if (callee == null) {
                setState(PJSIP_INV_STATE_EARLY, PJSIP_SC_RINGING);
                ep.post(() -> {
                    if (state == PJSIP_INV_STATE_EARLY) setState(PJSIP_INV_STATE_CONFIRMED, PJSIP_SC_OK);
                }, Endpoint.ANSWER_DELAY_MS);
                return;
            }
            int callId = ep.ring(this);
            callee.onIncomingCall(new OnIncomingCallParam(callId, account.config.idUri));
            if (ep.claim(callId) != null) setState(PJSIP_INV_STATE_DISCONNECTED, PJSIP_SC_BUSY_HERE);
        }, 0);
    }

    /** 1xx rings, 2xx (or 0) takes the call, anything higher refuses it. */
    public void answer(CallOpParam prm) throws Exception {
        Endpoint ep = Endpoint.get();
        if (state != PJSIP_INV_STATE_INCOMING && state != PJSIP_INV_STATE_EARLY) throw new Exception("no call to answer");
        final int code = prm.statusCode == 0 ? PJSIP_SC_OK : prm.statusCode;
        final int next = code < 200 ? PJSIP_INV_STATE_EARLY
                : code < 300 ? PJSIP_INV_STATE_CONFIRMED : PJSIP_INV_STATE_DISCONNECTED;
        Call other = peer;
        setState(next, code);
        if (other != null) ep.post(() -> other.setState(next, code), 0);
    }

    /** Status 0 means 200 on a live call, 603 Decline on an unanswered incoming one and 487 on an unanswered outgoing one. */
    public void hangup(CallOpParam prm) throws Exception {
        Endpoint ep = Endpoint.get();
        if (state == PJSIP_INV_STATE_NULL) throw new Exception("no call");
        if (state == PJSIP_INV_STATE_DISCONNECTED) return;
        boolean talking = state == PJSIP_INV_STATE_CONFIRMED;
        int code = prm.statusCode != 0 ? prm.statusCode
                : talking ? PJSIP_SC_OK : incoming ? PJSIP_SC_DECLINE : PJSIP_SC_REQUEST_TERMINATED;
        int otherCode = talking ? PJSIP_SC_OK : incoming ? code : PJSIP_SC_REQUEST_TERMINATED;
        Call other = peer;
        setState(PJSIP_INV_STATE_DISCONNECTED, code);
        if (other != null) ep.post(() -> other.setState(PJSIP_INV_STATE_DISCONNECTED, otherCode), 0);
    }

    public void sendDtmf(CallSendDtmfParam prm) throws Exception {
        Endpoint ep = Endpoint.get();
        if (state != PJSIP_INV_STATE_CONFIRMED) throw new Exception("call is not confirmed");
        if (prm.digits == null || !prm.digits.matches("[0-9*#A-Da-d]+")) throw new Exception("invalid DTMF digits");
        ep.log(4, "DTMF " + prm.digits + " to " + remoteUri);
    }

    public synchronized CallInfo getInfo() throws Exception {
        if (deleted) throw new Exception("call deleted");
        return new CallInfo(state, lastStatusCode, lastReason, remoteUri, media);
    }

    /** -1 or 0: the call's audio, while the call is confirmed. */
    public synchronized AudioMedia getAudioMedia(int medIdx) throws Exception {
        if (media == null || medIdx > 0) throw new Exception("no active audio media");
        return media;
    }

    /** Releases the call: no more callbacks reach it, and a call still going is hung up. */
    public void delete() {
        if (deleted) return;
        deleted = true;
        try {
            if (state != PJSIP_INV_STATE_NULL && state != PJSIP_INV_STATE_DISCONNECTED) hangup(new CallOpParam());
        } catch (Exception e) {
            // the library is already gone, and the call with it
        }
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    private void setState(int next, int code) {
        synchronized (this) {
            if (state == PJSIP_INV_STATE_DISCONNECTED) return;
            state = next;
            lastStatusCode = code;
            lastReason = next == PJSIP_INV_STATE_DISCONNECTED && code == PJSIP_SC_OK ? "Normal call clearing"
                    : code == 0 ? "" : reason(code);
            if (next == PJSIP_INV_STATE_CONFIRMED && media == null) media = new AudioMedia();
            if (next == PJSIP_INV_STATE_DISCONNECTED) dropMedia();
        }
        Endpoint ep = Endpoint.instance;
        if (ep != null) ep.log(4, "call " + remoteUri + ": state " + next + " (" + code + " " + lastReason + ")");
        if (deleted) return;
        onCallState(new OnCallStateParam());
        if (next == PJSIP_INV_STATE_CONFIRMED && !deleted) onCallMediaState(new OnCallMediaStateParam());
    }

    /** The call's audio port goes away with the call, and with it every link to or from it. */
    private void dropMedia() {
        if (media == null) return;
        media.alive = false;
        media.sinks.clear();
        Endpoint ep = Endpoint.instance;
        if (ep != null) ep.audDevManager().getCaptureDevMedia().stopTransmit(media);
        media = null;
    }
}
