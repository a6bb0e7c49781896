/*
 * A list item of type -11 that belongs to no letter group.
 */
package im.yixin.b.qiye.module.contact;

import im.yixin.b.qiye.module.contact.item.BaseContactItem;

public class SearchItem extends BaseContactItem {
    @Override
    public String belongsGroup() {
        return null;
    }

    @Override
    public int getItemType() {
        return -11;
    }
}
