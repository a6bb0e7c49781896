/*
 * An app card with four string fields written and read under the keys appId, title, content and
 * url; a key absent on arrival leaves its field null.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * A card sent by a company app: title, text, and the page it opens.
 */
public class ExtraAttachment extends CustomMsgAttachment {

    private String appId;
    private String title;
    private String content;
    private String url;

    public ExtraAttachment() {
        super(CustomAttachmentParser.TYPE_EXTRA);
    }

    public ExtraAttachment(String appId, String title, String content, String url) {
        this();
        this.appId = appId;
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Every field is overwritten, so a reused instance keeps nothing from an earlier parse.
        appId = data.getString("appId");
        title = data.getString("title");
        content = data.getString("content");
        url = data.getString("url");
    }

    @Override
    protected JSONObject packData() {
        // Uses the same four keys parseData reads, so a card survives a send and parse round trip.
        JSONObject data = new JSONObject();
        data.put("appId", appId);
        data.put("title", title);
        data.put("content", content);
        data.put("url", url);
        return data;
    }
}
