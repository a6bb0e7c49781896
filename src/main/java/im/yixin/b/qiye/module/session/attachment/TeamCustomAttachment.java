package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * The team label row at the top of a team chat; it is kept on this device only.
 */
public class TeamCustomAttachment extends CustomMsgAttachment {

    public TeamCustomAttachment() {
        super(CustomAttachmentParser.TYPE_TEAM_LOGO);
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
