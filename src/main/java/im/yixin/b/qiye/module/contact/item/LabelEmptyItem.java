/*
 * A placeholder row that holds a text, with the fixed group key "GROUP_OFTEN_CONTACTS_EMPTY" and
 * type OFTEN_CONTACTS_EMPTY (-12).
 */
package im.yixin.b.qiye.module.contact.item;

public class LabelEmptyItem extends BaseContactItem {

    private final String text;

    public LabelEmptyItem(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public String belongsGroup() {
        return "GROUP_OFTEN_CONTACTS_EMPTY";
    }

    @Override
    public int getItemType() {
        return ItemTypes.OFTEN_CONTACTS_EMPTY;
    }

}
