/*
 * A row with no contact, grouped under "GROUP_CONTACTS" and typed CONTACT_NULL (0x10000 + 8).
 */
package im.yixin.b.qiye.module.contact.item;

public class NullContactItem extends BaseContactItem {

    @Override
    public String belongsGroup() {
        return "GROUP_CONTACTS";
    }

    @Override
    public int getItemType() {
        return ItemTypes.CONTACTS.CONTACT_NULL;
    }
}
