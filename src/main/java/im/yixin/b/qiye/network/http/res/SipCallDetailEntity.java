/*
 * Plain record with no logic: every value is stored and returned unchanged, and no field is
 * checked against any allowed range. The times are ints and startTime is a string, and nothing
 * here converts or orders records by time. A list of these keeps whatever order it was given.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

/**
 * One call of a record: type 2 outgoing, callState 2 not connected; times in seconds, startTime as text.
 */
public class SipCallDetailEntity implements Serializable {
    private int type;
    private int callState;
    private int totalDialTime;
    /**
     * Kept apart from totalDialTime; nothing here relates the two.
     */
    private int ringingTime;
    private String startTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public int getTotalDialTime() {
        return totalDialTime;
    }

    public void setTotalDialTime(int totalDialTime) {
        this.totalDialTime = totalDialTime;
    }

    public int getRingingTime() {
        return ringingTime;
    }

    public void setRingingTime(int ringingTime) {
        this.ringingTime = ringingTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
