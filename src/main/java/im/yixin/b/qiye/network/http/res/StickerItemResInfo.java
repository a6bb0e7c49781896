/*
 * Describes one sticker as a long id, name, url, a suffix string and two ints w and h, all stored
 * and returned unchanged. StickersResInfo holds a list of these. Unset ints read 0, so any ratio
 * computed from w and h must guard against zero.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

public class StickerItemResInfo implements Serializable {
    private long id;
    private String name;
    private String url;
    private String suffix;
    private int w;
    private int h;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
