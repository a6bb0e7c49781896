package im.yixin.b.qiye.module.teamsns.model;

import java.io.Serializable;

/**
 * A text comment on a team feed post; replyUid/replyCommentId name the comment it answers
 * (0 when none). Times are milliseconds.
 */
public class TSComment implements Serializable {

    private long id;

    private long feedId;

    private long uid;

    private String text;

    private long createTime;

    private long replyUid;

    private long replyCommentId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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
