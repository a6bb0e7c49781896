/*
 * Builds the label row for the "GROUP_OFTEN" group, an anonymous LabelItem titled from a string
 * resource, and its empty placeholder row, which carries null text.
 */
package im.yixin.b.qiye.module.contact.item;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

public class LabelItemFactory {

    public static final LabelItem createOftenContact() {
        return new LabelItem(AppContextHolder.getString(R.string.auto_gen_stringid526)) {
            @Override
            public String belongsGroup() {
                return "GROUP_OFTEN";
            }
        };
    }

    public static final LabelEmptyItem createOftenContactEmpty() {
        return new LabelEmptyItem(null);
    }
}
