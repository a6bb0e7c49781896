package im.yixin.b.qiye.module.me;

/**
 * The built-in card fields of the company's field configuration (FieldItem.getField()); any
 * other field name is company-defined and has no constant here.
 */
public enum ProfileField {
    ICON("icon"),
    NAME("name"),
    SEX("sex"),
    EMAIL("email"),
    DEPARTMENT("department"),
    BIND_MOBILE("bindMobile"),
    POSITION("position"),
    MOBILE("mobile"),
    SIGN("sign"),
    QIYE_MAIL_MOBILE("qiyeMailMobile"),
    PBX_PHONE("pbxPhone"),
    PBX_EXT_PHONE("pbxExtPhone");

    public final String field;

    ProfileField(String field) {
        this.field = field;
    }

    /**
     * The constant for a field name, or null for a company-defined field.
     */
    public static ProfileField getEnum(String field) {
        for (ProfileField f : values()) {
            if (f.field.equalsIgnoreCase(field)) {
                return f;
            }
        }
        return null;
    }
}
