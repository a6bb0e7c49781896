package im.yixin.b.qiye.module.teamsns.model;

import java.io.Serializable;

/**
 * A "new message" of the team feed for the signed-in account: someone commented on (type 1) or
 * liked (type 2) a post it wrote or took part in. object is that comment (for a like, its author
 * and time).
 */
public class TSMessage implements Serializable {

    public static final int TYPE_COMMENT = 1;

    public static final int TYPE_SMILE = 2;

    private long id;

    private int type;

    private long feedId;

    private TSComment object;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public TSComment getObject() {
        return object;
    }

    public void setObject(TSComment object) {
        this.object = object;
    }
}
