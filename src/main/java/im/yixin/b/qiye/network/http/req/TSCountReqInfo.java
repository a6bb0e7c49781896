/*
 * Request data for a count query: an int feedNum and two boolean flags, feed and msg, each false
 * until set.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

public class TSCountReqInfo implements Serializable {
    private int feedNum;
    /**
     * The two flags are independent, so both, either or neither may be true.
     */
    private boolean feed;
    private boolean msg;

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public boolean isFeed() {
        return feed;
    }

    public void setFeed(boolean feed) {
        this.feed = feed;
    }

    public boolean isMsg() {
        return msg;
    }

    public void setMsg(boolean msg) {
        this.msg = msg;
    }
}
