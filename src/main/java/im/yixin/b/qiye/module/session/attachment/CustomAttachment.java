package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.network.http.res.MergeMsgsInfo;

/**
 * Several messages forwarded as one record: a title and the messages' summaries.
 */
public class CustomAttachment extends CustomMsgAttachment {

    private JSONObject merge = new JSONObject();

    public CustomAttachment() {
        super(CustomAttachmentParser.TYPE_MERGE);
    }

    public CustomAttachment(MergeMsgsInfo info) {
        this();
        Object json = JSON.toJSON(info);
        if (json instanceof JSONObject) {
            merge = (JSONObject) json;
        }
    }

    public MergeMsgsInfo getMergeMsgsData() {
        return merge.toJavaObject(MergeMsgsInfo.class);
    }

    /**
     * The record as sent: "title" and "msgs" (from, nick, time, type, content).
     */
    public JSONObject getMergeJson() {
        return merge;
    }

    @Override
    protected void parseData(JSONObject data) {
        merge = data;
    }

    @Override
    protected JSONObject packData() {
        return merge;
    }
}
