/*
 * A sticker payload naming its set and its name in the set, plus an optional url, suffix and size
 * for collected stickers. The set travels under the key catalog, and the size under w and h.
 * getEmojiInfoData copies all six fields into an EmojiInfo for the caller.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.network.http.res.EmojiInfo;

/**
 * A sticker: its set (category) and name in the set. Collected stickers also carry where the
 * picture is (url, suffix) and its size.
 */
public class StickerAttachment extends CustomMsgAttachment implements CustomAttachmentListener {

    private String category;
    private String chartlet;
    private String url;
    private String suffix;
    private int width;
    private int height;

    public StickerAttachment() {
        super(CustomAttachmentParser.TYPE_STICKER);
    }

    /**
     * Builds a plain sticker: url and suffix stay null and the size 0 until setUrl, setSuffix and
     * setSize fill them.
     */
    public StickerAttachment(String category, String chartlet) {
        this();
        this.category = category;
        this.chartlet = chartlet;
    }

    public String getCategory() {
        return category;
    }

    public String getChartlet() {
        return chartlet;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public EmojiInfo getEmojiInfoData() {
        // A new EmojiInfo on each call, so changes to it do not reach this attachment.
        EmojiInfo info = new EmojiInfo();
        info.setCategory(category);
        info.setName(chartlet);
        info.setUrl(url);
        info.setSuffix(suffix);
        info.setW(width);
        info.setH(height);
        return info;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Field category is read from catalog; w and h become 0 when absent, as for a plain
        // sticker.
        category = data.getString("catalog");
        chartlet = data.getString("chartlet");
        url = data.getString("url");
        suffix = data.getString("suffix");
        width = data.getIntValue("w");
        height = data.getIntValue("h");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // Keys mirror parseData exactly; a key renamed here alone would drop that field on the
        // receiving side.
        data.put("catalog", category);
        data.put("chartlet", chartlet);
        data.put("url", url);
        data.put("suffix", suffix);
        data.put("w", width);
        data.put("h", height);
        return data;
    }
}
