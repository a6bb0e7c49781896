/*
 * Serializable holder for one favourite, filled by fromMessage from a chat message, from server
 * JSON in updateFavor, or from a local row in queryFavors. It has plain getters and setters with
 * no checks.
 */
package im.yixin.b.qiye.module.favor.model;

import java.io.Serializable;

/**
 * One favourite: what kind it is (1 text, 2 voice, 3 picture, 4 file, 5 app card, 6 link),
 * whose message it was (person, and team when it came from one), when it was sent and kept, and
 * its content as JSON.
 */
public class FavorModel implements Serializable {

    /**
     * The values stored in type; getAttach and toMessage switch on them, and any other value falls
     * to their default branches.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_FILE = 4;
    public static final int TYPE_OA = 5;
    public static final int TYPE_THIRD = 6;

    /**
     * Row id; deleteFavor matches numeric entries from the server against it.
     */
    private long id;
    private long userId;
    private int type;
    private int source;
    private String fromUid;
    /**
     * Set only when the message came from a team chat, otherwise null.
     */
    private String fromGid;
    /**
     * updateFavor skips entries without it, and deleteFavor matches non-numeric entries against
     * it.
     */
    private String msgUUID;
    private long msgTime;
    /**
     * Milliseconds when kept; queryFavors sorts newest first by it.
     */
    private long createTime;
    private int fileExpire;
    private long fileCreateTime;
    /**
     * JSON shaped by type: the TextAttach form for text, url, md5, name, ext and size for picture,
     * voice and file, and the attachment's data object for cards and links.
     */
    private String content;
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromGid() {
        return fromGid;
    }

    public void setFromGid(String fromGid) {
        this.fromGid = fromGid;
    }

    public String getMsgUUID() {
        return msgUUID;
    }

    public void setMsgUUID(String msgUUID) {
        this.msgUUID = msgUUID;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFileExpire() {
        return fileExpire;
    }

    public void setFileExpire(int fileExpire) {
        this.fileExpire = fileExpire;
    }

    public long getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(long fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
