/*
 * Request data asking for the status of the users whose ids are in uids, a list held by reference.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;
import java.util.List;

public class GetUserStatusReqInfo implements Serializable {
    private List<String> uids;

    public List<String> getUids() {
        return uids;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }
}
