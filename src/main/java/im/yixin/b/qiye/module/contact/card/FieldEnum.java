/*
 * Maps server field-name strings to constants. getFieldEnum scans the constants in declaration
 * order and returns null for a null or unknown name.
 */
package im.yixin.b.qiye.module.contact.card;

public enum FieldEnum {

    PHONE("mobile"), MOBILE("bindMobile"), POSITION("position");

    private int fieldType;
    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    FieldEnum(String name) {
        fieldName = name;
    }

    public static FieldEnum getFieldEnum(String name) {
        for (FieldEnum item : values()) {
            if (item.getFieldName().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
