package im.yixin.b.qiye.module.contact.item;

/**
 * Separator row between two groups (type -8), placed in the group named at construction.
 */
public class SeperateItem extends BaseContactItem {

    private final int itemType;

    private final String group;

    public SeperateItem(int itemType, String group) {
        this.itemType = itemType;
        this.group = group;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String belongsGroup() {
        return group;
    }
}
