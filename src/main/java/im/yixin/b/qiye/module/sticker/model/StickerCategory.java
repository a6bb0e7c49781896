/*
 * Holds a category name together with a live list of its stickers, which callers fill and change
 * directly.
 */
package im.yixin.b.qiye.module.sticker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of stickers, in display order.
 */
public class StickerCategory {

    private final String name;
    private final List<StickerItem> stickers = new ArrayList<>();

    public StickerCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, not a copy; StickerManager and the asset loader edit it in place.
     */
    public List<StickerItem> getStickers() {
        return stickers;
    }
}
