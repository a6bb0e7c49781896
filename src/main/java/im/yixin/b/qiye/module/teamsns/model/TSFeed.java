package im.yixin.b.qiye.module.teamsns.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post of the team feed: who wrote it and when (milliseconds), its text, how many comments and
 * likes it has, and the comments loaded with it.
 */
public class TSFeed implements Serializable {

    private Long id;

    private long uid;

    private String text;

    private long createTime;

    private int textCommentCount;

    private int smileCount;

    private Comments comments = new Comments();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getTextCommentCount() {
        return textCommentCount;
    }

    public void setTextCommentCount(int textCommentCount) {
        this.textCommentCount = textCommentCount;
    }

    public int getSmileCount() {
        return smileCount;
    }

    public void setSmileCount(int smileCount) {
        this.smileCount = smileCount;
    }

    public Comments getComments() {
        if (comments == null) {
            comments = new Comments();
        }
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    /**
     * The comments of a post that are at hand.
     */
    public static class Comments implements Serializable {

        private ArrayList<TSComment> texts = new ArrayList<>();

        public ArrayList<TSComment> getTexts() {
            if (texts == null) {
                texts = new ArrayList<>();
            }
            return texts;
        }

        public void setTexts(ArrayList<TSComment> texts) {
            this.texts = texts;
        }
    }
}
