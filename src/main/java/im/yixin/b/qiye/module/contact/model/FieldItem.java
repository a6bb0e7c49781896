/*
 * Serializable bean describing one field: its key, display name, type codes, show and edit flags,
 * and its position. Its natural order sorts by isFix first and by sort second, so a sorted list is
 * grouped by isFix and ordered by sort within each group.
 */
package im.yixin.b.qiye.module.contact.model;

import java.io.Serializable;

public class FieldItem implements Serializable, Comparable<FieldItem> {
    private int type;
    private String field;
    private String showName;
    private int fieldType;
    private int isShow;
    private int editType;
    private int sort;
    private int isFix;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIsFix() {
        return isFix;
    }

    public void setIsFix(int isFix) {
        this.isFix = isFix;
    }

    /**
     * 先按isFix排序，相同时再按sort排序
     * @param o
     * @return
     */
    @Override
    public int compareTo(FieldItem o) {
        // Example: isFix 0 against 1 gives -1, so 0 comes first. With equal isFix, sort 3 against
        // 5 gives -2, so both keys sort ascending. Equal isFix and sort return 0, and
        // Collections.sort, being stable, then keeps input order.
        if(getIsFix() != o.getIsFix()){
            return getIsFix() - o.getIsFix();
        } else {
            return getSort() - o.getSort();
        }
    }

    @Override
    public String toString() {
        return "FieldItem{" +
                "type=" + type +
                ", field='" + field + '\'' +
                ", showName='" + showName + '\'' +
                ", fieldType=" + fieldType +
                ", isShow=" + isShow +
                ", editType=" + editType +
                ", sort=" + sort +
                ", isFix=" + isFix +
                '}';
    }
}
