package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's own message payloads. On the wire each one is {"type": n, "data": {...}}, and
 * CustomAttachmentParser turns it back into the class of its type.
 */
public abstract class CustomMsgAttachment implements MsgAttachment {

    protected final int type;

    protected CustomMsgAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads this payload's own fields; data is never null.
     */
    protected abstract void parseData(JSONObject data);

    /**
     * Writes this payload's own fields.
     */
    protected abstract JSONObject packData();

    @Override
    public String toJson(boolean send) {
        return CustomAttachmentParser.packData(type, packData());
    }

    /**
     * Length of the payload as sent.
     */
    public long getAttachInfoLength() {
        String json = toJson(true);
        return json == null ? 0 : json.length();
    }
}
