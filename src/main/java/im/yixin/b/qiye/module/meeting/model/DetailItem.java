package im.yixin.b.qiye.module.meeting.model;

/**
 * One row of a scheduled meeting's detail: its label, an optional description, its value and its
 * kind (0 for a time, kept as milliseconds text; the others shown as they are).
 */
public class DetailItem {
    public static final int KIND_TIME = 0;

    private final String label;
    private final String description;
    private final String value;
    private final int kind;

    public DetailItem(String label, String description, String value, int kind) {
        this.label = label;
        this.description = description;
        this.value = value;
        this.kind = kind;
    }

    public String getLabel() { return label; }
    public String getDescription() { return description; }
    public String getValue() { return value; }
    public int getKind() { return kind; }
}
