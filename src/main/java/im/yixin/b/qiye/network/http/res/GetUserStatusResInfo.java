/*
 * Carries one status record for the user uid: an int type and a nested Value holding a single int
 * status. Value may be null, so readers must check it before calling getStatus. Unset ints read 0.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

/**
 * A user status; type 1 carries the online status in value.
 */
public class GetUserStatusResInfo implements Serializable {
    private int type;
    private String uid;
    private Value value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value implements Serializable {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
