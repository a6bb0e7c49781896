/*
 * A team notice card with id, team id, creator, time and text. The Java fields map to short wire
 * keys, noticeId to id and teamId to tid. parseData and packData must use the same five keys for a
 * notice to round trip.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * A team notice posted into the team chat.
 */
public class NoticeAttachment extends CustomMsgAttachment {

    private String noticeId;
    private String teamId;
    private String creator;
    /**
     * Read with getLongValue, so a notice without a time carries 0.
     */
    private long time;
    private String content;

    public NoticeAttachment() {
        super(CustomAttachmentParser.TYPE_NOTICE);
    }

    public NoticeAttachment(String noticeId, String teamId, String creator, long time, String content) {
        this();
        this.noticeId = noticeId;
        this.teamId = teamId;
        this.creator = creator;
        this.time = time;
        this.content = content;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Keys id and tid belong to noticeId and teamId; changing either here alone leaves that
        // field null on every received notice.
        noticeId = data.getString("id");
        teamId = data.getString("tid");
        creator = data.getString("creator");
        time = data.getLongValue("time");
        content = data.getString("content");
    }

    @Override
    protected JSONObject packData() {
        // Writes the five fields back under the keys parseData reads.
        JSONObject data = new JSONObject();
        data.put("id", noticeId);
        data.put("tid", teamId);
        data.put("creator", creator);
        data.put("time", time);
        data.put("content", content);
        return data;
    }
}
