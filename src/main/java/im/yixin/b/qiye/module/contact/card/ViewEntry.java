package im.yixin.b.qiye.module.contact.card;

/**
 * One row of the profile card: a title, the value shown and, for numbers, an extra value used
 * when dialling (e.g. the bound mobile behind a remark).
 */
public class ViewEntry extends BaseViewEntry {

    private final String title;

    private final String value;

    private final String extValue;

    public ViewEntry(String title, String value, int viewType, int order) {
        this(title, value, null, viewType, order);
    }

    public ViewEntry(String title, String value, String extValue, int viewType, int order) {
        super(viewType, order);
        this.title = title;
        this.value = value;
        this.extValue = extValue;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getExtValue() {
        return extValue;
    }
}
