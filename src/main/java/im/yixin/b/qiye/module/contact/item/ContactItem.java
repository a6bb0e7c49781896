/*
 * Wraps an IContact as a sortable list row whose type is supplied by the caller. Rows sort first
 * by type and then by display name through PinyinUtils, and they group under the initial of that
 * name.
 */
package im.yixin.b.qiye.module.contact.item;

import android.text.TextUtils;

import im.yixin.b.qiye.common.util.PinyinUtils;
import im.yixin.b.qiye.module.contact.IContact;

public class ContactItem extends BaseContactItem implements Comparable<ContactItem> {

    private final IContact contact;
    private final int dataItemType;

    public ContactItem(IContact contact, int dataItemType) {
        this.contact = contact;
        this.dataItemType = dataItemType;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }

    @Override
    public int compareTo(ContactItem another) {
        // Type wins over name: a type 1 row sorts before a type 9 row whatever the names are.
        int compare = this.compareType(another);
        if (compare != 0) {
            return compare;
        }

        return PinyinUtils.compare(this.getCompare(), another.getCompare());
    }

    @Override
    public String belongsGroup() {
        // A missing contact goes in the "?" group, and a name with no initial goes in the "#"
        // group.
        if (getContact() == null) {
            return "?";
        }

        String initial = PinyinUtils.getInitial(this.getCompare());
        return TextUtils.isEmpty(initial) ? "#" : initial;
    }

    /**
     * Returns null when there is no contact and passes it on to PinyinUtils unchanged.
     */
    private String getCompare() {
        IContact contact = this.getContact();
        return contact != null ? contact.getDisplayName() : null;
    }

}
