package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

/**
 * time: comments older than this; Long.MAX_VALUE asks for the newest.
 */
public class TSGetCommentListReqInfo implements Serializable {
    private long feedId;
    private long time;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
