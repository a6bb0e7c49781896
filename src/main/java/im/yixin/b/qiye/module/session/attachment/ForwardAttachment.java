/*
 * A forwarded-message card with title, content, source account and time; the account travels under
 * the key from, the others under their own names.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * A message forwarded from another chat, with where it came from.
 */
public class ForwardAttachment extends CustomMsgAttachment {

    private String title;
    private String content;
    private String fromAccount;
    /**
     * Read with getLongValue, so a message without a time carries 0.
     */
    private long time;

    public ForwardAttachment() {
        super(CustomAttachmentParser.TYPE_FORWARD);
    }

    public ForwardAttachment(String title, String content, String fromAccount, long time) {
        this();
        this.title = title;
        this.content = content;
        this.fromAccount = fromAccount;
        this.time = time;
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

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    protected void parseData(JSONObject data) {
        title = data.getString("title");
        content = data.getString("content");
        // The wire key is from, not fromAccount; both methods must use the same key or the source
        // is lost on parse.
        fromAccount = data.getString("from");
        // A missing or null time becomes 0 instead of throwing.
        time = data.getLongValue("time");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("content", content);
        data.put("from", fromAccount);
        data.put("time", time);
        return data;
    }
}
