/*
 * Wraps a SelectorCallback as a contact-list item, so the callback can sit in the list alongside
 * real contacts.
 */
package im.yixin.contact.qiye.module.selector;

import im.yixin.b.qiye.module.contact.item.BaseContactItem;

public class CallbackContactItem extends BaseContactItem implements Comparable<BaseContactItem> {

    SelectorCallback callback;

    public CallbackContactItem(SelectorCallback callback) {
        this.callback = callback;
    }

    public SelectorCallback getCallback() {
        return callback;
    }

    @Override
    public int getItemType() {
        // Type 5 is the value SelectorGroupStrategy.belongs maps to GROUP_SELECT_ALL.
        return 5;
    }

    @Override
    public int compareTo(BaseContactItem another) {
        // Returns -1 whatever the argument, so this item orders ahead of any item it is compared
        // against.
        return -1;
    }

    @Override
    public String belongsGroup() {
        return null;
    }
}
