package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * The welcome row at the top of a service account chat (news, assistant); kept on this device only.
 */
public class SessionCustomAttachment extends CustomMsgAttachment {

    public SessionCustomAttachment() {
        super(CustomAttachmentParser.TYPE_SESSION_TIP);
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
