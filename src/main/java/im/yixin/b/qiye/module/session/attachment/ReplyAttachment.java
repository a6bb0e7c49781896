/*
 * A reply payload of four strings, all under keys of the same names: the answer text, and the
 * uuid, sender and text of the quoted message. The no-argument constructor fixes type 10. The
 * protected one lets a subclass write the same fields under its own type number.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * A reply: the answer text with a quote of the message it answers.
 */
public class ReplyAttachment extends CustomMsgAttachment {

    private String content;
    private String replyUuid;
    private String replyFrom;
    private String replyContent;

    public ReplyAttachment() {
        this(CustomAttachmentParser.TYPE_REPLY);
    }

    /** A reply of another attachment type (a team chat's reply). */
    protected ReplyAttachment(int type) {
        super(type);
    }

    public ReplyAttachment(String content, String replyUuid, String replyFrom, String replyContent) {
        this();
        set(content, replyUuid, replyFrom, replyContent);
    }

    /**
     * Shared by the public constructor and subclasses so the four fields are assigned in one
     * place.
     */
    protected void set(String content, String replyUuid, String replyFrom, String replyContent) {
        this.content = content;
        this.replyUuid = replyUuid;
        this.replyFrom = replyFrom;
        this.replyContent = replyContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyUuid() {
        return replyUuid;
    }

    public void setReplyUuid(String replyUuid) {
        this.replyUuid = replyUuid;
    }

    public String getReplyFrom() {
        return replyFrom;
    }

    public void setReplyFrom(String replyFrom) {
        this.replyFrom = replyFrom;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves its field null; a subclass that does not override these two methods
        // uses the same four keys.
        content = data.getString("content");
        replyUuid = data.getString("replyUuid");
        replyFrom = data.getString("replyFrom");
        replyContent = data.getString("replyContent");
    }

    @Override
    protected JSONObject packData() {
        // Writes the keys parseData reads, so a reply survives a send and parse round trip.
        JSONObject data = new JSONObject();
        data.put("content", content);
        data.put("replyUuid", replyUuid);
        data.put("replyFrom", replyFrom);
        data.put("replyContent", replyContent);
        return data;
    }
}
