package im.yixin.b.qiye.module.session.teamMsgReply.attachment;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentParser;
import im.yixin.b.qiye.module.session.attachment.CustomMsgAttachment;

/**
 * A reply in a team chat: the answer text (getContent) and the quoted message.
 */
public class TeamReplyAttachment extends CustomMsgAttachment {

    private String content;
    private String replyUuid;
    private String replyFrom;
    private String replyContent;

    public TeamReplyAttachment() {
        super(CustomAttachmentParser.TYPE_TEAM_REPLY);
    }

    public TeamReplyAttachment(String content, String replyUuid, String replyFrom, String replyContent) {
        this();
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
        content = data.getString("content");
        replyUuid = data.getString("replyUuid");
        replyFrom = data.getString("replyFrom");
        replyContent = data.getString("replyContent");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("content", content);
        data.put("replyUuid", replyUuid);
        data.put("replyFrom", replyFrom);
        data.put("replyContent", replyContent);
        return data;
    }
}
