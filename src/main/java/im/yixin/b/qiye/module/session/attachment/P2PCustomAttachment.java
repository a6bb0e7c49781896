package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * The welcome row at the top of the app assistant chat; it is kept on this device only.
 */
public class P2PCustomAttachment extends CustomMsgAttachment {

    public P2PCustomAttachment() {
        super(CustomAttachmentParser.TYPE_P2P_TIP);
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
