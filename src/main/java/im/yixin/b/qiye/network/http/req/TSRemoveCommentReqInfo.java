/*
 * Request data removing one comment: feedId names the feed and id the comment, both longs that
 * default to 0.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

public class TSRemoveCommentReqInfo implements Serializable {
    private long feedId;
    private long id;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
