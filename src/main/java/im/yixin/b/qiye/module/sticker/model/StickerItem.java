/*
 * Plain serializable bean for one sticker, shared by built-in and collected stickers; its getters
 * and setters also let fastjson write and read it when the collection is stored.
 */
package im.yixin.b.qiye.module.sticker.model;

import java.io.Serializable;

/**
 * One sticker: its category and name within it, and where the picture comes from.
 */
public class StickerItem implements Serializable {

    private String category;
    private String name;
    private String url;
    /**
     * Extension without the dot, e.g. "gif"; empty for built-in files with no extension, and
     * checked by the loader to choose animated drawing.
     */
    private String suffix;
    /**
     * Width and height from the server answer; 0 when absent, and never set for built-in stickers.
     */
    private int w;
    private int h;

    public StickerItem() {
    }

    public StickerItem(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
