/*
 * Payload bean for push cmd 7020, filled by fastjson with the contact's guid, the state and
 * updateTime.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 常用联系人变更通知: state 1 added, 2 removed.
 */
public class PushUpdateFrequentContactMsg implements Serializable {

    private String guid;
    /**
     * Any value other than 1 or 2 matches neither documented case; this includes 0, which is what
     * state holds when the push leaves it out.
     */
    private int state;
    private long updateTime;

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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
