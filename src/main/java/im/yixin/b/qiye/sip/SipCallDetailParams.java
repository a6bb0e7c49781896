package im.yixin.b.qiye.sip;

import java.io.Serializable;

/**
 * Body of the meeting call-detail command: the id of the call record.
 */
public class SipCallDetailParams implements Serializable {
    private int id;

    public SipCallDetailParams() {
    }

    public SipCallDetailParams(int id) {
        this.id = id;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
