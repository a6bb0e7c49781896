package im.yixin.b.qiye.module.sticker.model;

/**
 * A sticker in the user's own collection. The id is the server's number; an item with an empty
 * id is the "add" placeholder of the edit grid.
 */
public class StickerCollectionItem extends StickerItem {

    public static final String CATEGORY_COLLECTION = "collection";

    private String id = "";

    public StickerCollectionItem() {
        setCategory(CATEGORY_COLLECTION);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }
}
