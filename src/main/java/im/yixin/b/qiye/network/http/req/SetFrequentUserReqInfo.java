/*
 * Request data that adds or removes one frequent contact, named by guid.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

/**
 * state 1 adds the frequent contact, 2 removes it.
 */
public class SetFrequentUserReqInfo implements Serializable {
    private String guid;
    /**
     * An unset state stays 0, which matches neither 1 (add) nor 2 (remove).
     */
    private int state;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
