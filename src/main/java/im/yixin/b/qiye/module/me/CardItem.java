package im.yixin.b.qiye.module.me;

import im.yixin.b.qiye.module.contact.model.FieldItem;

/**
 * One row of my card: type 1 divider, 2 field, 3 head image, 4 department
 * (data is the department id), 5 signature. Rows sort by the field's sort value.
 */
public class CardItem implements Comparable<CardItem> {
    private final int type;
    private final FieldItem fieldItem;
    private final int sort;
    private final Object data;

    public CardItem(int type, FieldItem fieldItem, int sort) {
        this(type, fieldItem, sort, null);
    }

    public CardItem(int type, FieldItem fieldItem, int sort, String depId) {
        this.type = type;
        this.fieldItem = fieldItem;
        this.sort = sort;
        this.data = depId;
    }

    public int getType() { return type; }
    public FieldItem getFieldItem() { return fieldItem; }
    public int getSort() { return sort; }
    public Object getData() { return data; }

    @Override
    public int compareTo(CardItem o) {
        return Integer.compare(sort, o.sort);
    }
}
