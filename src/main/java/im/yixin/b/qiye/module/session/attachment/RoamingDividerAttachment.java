package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * The line between messages fetched from the server and the ones received on this device.
 */
public class RoamingDividerAttachment extends CustomMsgAttachment {

    public RoamingDividerAttachment() {
        super(CustomAttachmentParser.TYPE_ROAMING_DIVIDER);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        return data;
    }
}
