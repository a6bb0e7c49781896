/*
 * Request data for posting a comment on a feed: the feed id, the text, and the user and comment
 * being replied to.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

public class TSPutCommentReqInfo implements Serializable {
    private long feedId;
    private String content;
    /**
     * replyUid and replyCommentId stay 0 when not set, so a request that sets neither sends 0 for
     * both.
     */
    private long replyUid;
    private long replyCommentId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(long replyUid) {
        this.replyUid = replyUid;
    }

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }
}
