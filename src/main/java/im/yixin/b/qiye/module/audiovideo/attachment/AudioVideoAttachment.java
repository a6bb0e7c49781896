/*
 * Custom chat message body for a one-to-one call record, tagged TYPE_AV_CALL and carried as JSON
 * under the keys callType, state and duration; packData writes and parseData reads the same keys,
 * so a record survives the round trip.
 */
package im.yixin.b.qiye.module.audiovideo.attachment;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentParser;
import im.yixin.b.qiye.module.session.attachment.CustomMsgAttachment;

/**
 * The record of a one-to-one call left in the chat: audio or video, how it ended and how long it lasted.
 */
public class AudioVideoAttachment extends CustomMsgAttachment {

    private int callType;
    private int state;
    private long duration;

    /**
     * The no-argument constructor sets only the attachment type, which the three-argument one
     * reuses before filling the fields.
     */
    public AudioVideoAttachment() {
        super(CustomAttachmentParser.TYPE_AV_CALL);
    }

    public AudioVideoAttachment(int callType, int state, long duration) {
        this();
        this.callType = callType;
        this.state = state;
        this.duration = duration;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getIntValue and getLongValue give 0 for a missing key, so an incomplete
        // record reads as STATE_SUCCESS with zero duration and a call type that is neither audio
        // nor video.
        callType = data.getIntValue("callType");
        state = data.getIntValue("state");
        duration = data.getLongValue("duration");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("callType", callType);
        data.put("state", state);
        // Duration is stored exactly as given; AVChatActivity passes milliseconds.
        data.put("duration", duration);
        return data;
    }

    public static final int CALL_AUDIO = 1;
    public static final int CALL_VIDEO = 2;

    public static final int STATE_SUCCESS = 0;
    public static final int STATE_MISSED = 1;
    public static final int STATE_REJECTED = 2;
    public static final int STATE_CANCELED = 3;

    /**
     * Any callType other than CALL_VIDEO, including 0, counts as not video.
     */
    public boolean isVideo() {
        return callType == CALL_VIDEO;
    }
}
