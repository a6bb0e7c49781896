/*
 * Defines the section order for the selector list and routes item types to sections. The
 * constructor registers fixed groups with indices from -2 to 8, then the letter groups starting at
 * 9. belongs handles the recent, select-all and contacts types itself and defers every other type
 * to the base strategy.
 */
package im.yixin.contact.qiye.module.selector;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.qiye.R;

public class SelectorGroupStrategy extends ContactGroupStrategy {

    public SelectorGroupStrategy(boolean isShowABC) {
        add("?", -2, "");
        add("GROUP_SELECT_ALL", -1, "");
        // Only the recent group is given a title string; the other groups pass an empty string.
        add("GROUP_RECENT", 0, AppContextHolder.getString(R.string.auto_gen_stringid764));
        add("GROUP_DEPARTMENT_ME", 2, "");
        add("GROUP_SEPERATE_MY_DEP", 3, "");
        add("GROUP_DEPARTMENT", 4, "");
        add("GROUP_SEPERATE_CON_DEP", 5, "");
        add("GROUP_CONTACTS_TOP", 6, "");
        add("GROUP_OFTEN", 7, "");
        add("GROUP_CONTACTS", 8, "");
        if (isShowABC) {
            addABC(9);
        } else {
            addABC2(9);
        }
    }

    @Override
    public String belongs(BaseContactItem item) {
        switch (item.getItemType()) {
            case 4:
                return "GROUP_RECENT";
            case 5:
                return "GROUP_SELECT_ALL";
            case 65544:
                return "GROUP_CONTACTS";
            default:
                return super.belongs(item);
        }
    }
}
