// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): an audio port (microphone, speaker or a call's audio) and the ports it sends to.
package org.pjsip.pjsua2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AudioMedia {
    final Set<AudioMedia> sinks = Collections.synchronizedSet(new HashSet<>());
    /** A call's port goes away when the call ends; device ports stay. */
    volatile boolean alive = true;

    public void startTransmit(AudioMedia sink) throws Exception {
        if (sink == null || !sink.alive || !alive) throw new Exception("audio port is not active");
        sinks.add(sink);
    }

    public void stopTransmit(AudioMedia sink) {
        sinks.remove(sink);
    }

    /** Frees this Java handle only; the port and its links stay as they are. */
    public void delete() {
    }
}
