/*
 * A link card kept as a raw JSON object with title, desc, img and url, converted to UrlShare each
 * time getLink is called.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.teamsns.model.UrlShare;

/**
 * A shared web link: title, description, picture and address.
 */
public class UrlShareAttachment extends CustomMsgAttachment {

    private JSONObject link = new JSONObject();

    public UrlShareAttachment() {
        super(CustomAttachmentParser.TYPE_URL_SHARE);
    }

    public UrlShareAttachment(String title, String desc, String img, String url) {
        this();
        link.put("title", title);
        link.put("desc", desc);
        link.put("img", img);
        link.put("url", url);
    }

    public UrlShare getLink() {
        return link.toJavaObject(UrlShare.class);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Keeps the received object, so any extra keys it holds go out again unchanged in
        // packData.
        link = data;
    }

    @Override
    protected JSONObject packData() {
        return link;
    }
}
