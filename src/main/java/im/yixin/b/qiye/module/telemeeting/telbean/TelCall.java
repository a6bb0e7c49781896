package im.yixin.b.qiye.module.telemeeting.telbean;

import java.io.Serializable;

/**
 * One call of a phone conference: when it started and how long it lasted (seconds).
 */
public class TelCall implements Serializable {
    private long callId;
    private long startTime;
    private long duration;

    public long getCallId() { return callId; }
    public void setCallId(long callId) { this.callId = callId; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
