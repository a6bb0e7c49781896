package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

/**
 * full asks for the whole list; otherwise changes since timetag.
 */
public class FetchExternContactParams implements Serializable {
    private boolean full;
    private long timetag;

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public long getTimetag() {
        return timetag;
    }

    public void setTimetag(long timetag) {
        this.timetag = timetag;
    }
}
