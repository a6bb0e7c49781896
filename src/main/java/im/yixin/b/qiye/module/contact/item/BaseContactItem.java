/*
 * Base for contact list rows: each row reports a numeric type and a group key, and types order by
 * plain subtraction.
 */
package im.yixin.b.qiye.module.contact.item;

import java.io.Serializable;

public abstract class BaseContactItem implements Serializable {

    public abstract int getItemType();

    public abstract String belongsGroup();

    protected final int compareType(BaseContactItem item) {
        return compareType(getItemType(), item.getItemType());
    }

    /**
     * Negative when type1 is lower, e.g. CONTACT 1 against EXTERN_CONTACT 9 gives -8.
     */
    public static int compareType(int type1, int type2) {
        return type1 - type2;
    }

}
