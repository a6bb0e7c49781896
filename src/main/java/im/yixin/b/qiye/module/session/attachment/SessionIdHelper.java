/*
 * A conversation card storing the target's id, its type number and a display name under the keys
 * sid, stype and name.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * A card pointing at a conversation (a person or a team); tapping it opens that chat.
 */
public class SessionIdHelper extends CustomMsgAttachment {

    private String sessionId;
    /**
     * The type number as sent; when missing on arrival it reads as 0.
     */
    private int sessionType;
    private String name;

    public SessionIdHelper() {
        super(CustomAttachmentParser.TYPE_SESSION_CARD);
    }

    public SessionIdHelper(String sessionId, int sessionType, String name) {
        this();
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Short wire keys sid and stype map to sessionId and sessionType; packData must write the
        // same ones or received cards lose their target.
        sessionId = data.getString("sid");
        sessionType = data.getIntValue("stype");
        name = data.getString("name");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("sid", sessionId);
        data.put("stype", sessionType);
        data.put("name", name);
        return data;
    }
}
