/*
 * Request data adding a smile to one feed, named by its long feedId.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

public class TSPutSmileReqInfo implements Serializable {
    private long feedId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
