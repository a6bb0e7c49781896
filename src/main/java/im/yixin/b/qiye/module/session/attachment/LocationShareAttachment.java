/*
 * A live-location start or end notice holding a state number and a title, read and written under
 * the keys state and title.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Start or end of sharing one's live location in a chat.
 */
public class LocationShareAttachment extends CustomMsgAttachment {

    private int state;
    private String title;

    public LocationShareAttachment() {
        super(CustomAttachmentParser.TYPE_LOCATION_SHARE);
    }

    public LocationShareAttachment(int state, String title) {
        this();
        this.state = state;
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing state becomes 0, which matches neither STATE_START nor STATE_END, so isStarted
        // is false.
        state = data.getIntValue("state");
        title = data.getString("title");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("state", state);
        data.put("title", title);
        return data;
    }

    /**
     * Wire values of state; isStarted checks only for 1, so 2 and any other value count as not
     * started.
     */
    public static final int STATE_START = 1;
    public static final int STATE_END = 2;

    public boolean isStarted() {
        return state == STATE_START;
    }
}
