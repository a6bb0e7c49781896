package im.yixin.b.qiye.module.contact.search;

import im.yixin.b.qiye.module.contact.item.BaseContactItem;

/**
 * Extra rows of the global search: "more people" (-3), "more teams" (-4), search the company
 * directory (-7), "more messages" (-9) and the chat being searched in (-10, info = its name).
 * The search strategy places them by type.
 */
public class MoreItem extends BaseContactItem {

    private final int type;

    private String info;

    public MoreItem(int type) {
        this.type = type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public String belongsGroup() {
        return null;
    }
}
