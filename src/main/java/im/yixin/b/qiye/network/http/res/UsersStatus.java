/*
 * Holds a list of StatusType entries, each pairing a string list u with an int s. No check stops a
 * string from appearing in more than one entry. The lists are stored and returned as the same
 * references and read null when unset, including u inside an entry.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

/**
 * Status pushes: each entry gives one status s to the users u.
 */
public class UsersStatus implements Serializable {
    private List<StatusType> status;

    public List<StatusType> getStatus() {
        return status;
    }

    public void setStatus(List<StatusType> status) {
        this.status = status;
    }

    public static class StatusType implements Serializable {
        private List<String> u;
        private int s;

        public List<String> getU() {
            return u;
        }

        public void setU(List<String> u) {
            this.u = u;
        }

        public int getS() {
            return s;
        }

        public void setS(int s) {
            this.s = s;
        }
    }
}
