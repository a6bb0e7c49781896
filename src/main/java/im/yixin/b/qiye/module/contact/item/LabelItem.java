package im.yixin.b.qiye.module.contact.item;

/**
 * Section header row (type -1). The group lists make one for every group that has a title; a
 * provider may also add one as data, overriding belongsGroup to place it.
 */
public class LabelItem extends BaseContactItem {

    private final String text;

    public LabelItem(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return ItemTypes.LABEL;
    }

    /**
     * A header belongs to the group it heads; as data without an override it has no group.
     */
    @Override
    public String belongsGroup() {
        return null;
    }
}
