/*
 * Request data asking for several users at once; setUserIds stores the given list itself, not a
 * copy, and it is null until set.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;
import java.util.List;

public class GetBatchUserInfoReqInfo implements Serializable {
    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
