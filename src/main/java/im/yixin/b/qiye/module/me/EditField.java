package im.yixin.b.qiye.module.me;

/**
 * The fields of my card that the edit screen changes, with how each is typed: inputType 1 is a
 * phone number, maxChar and maxLines bound the text. EXTENTION stands for a company-defined
 * field; the card screen sets its id (the field name), title, input type and limit before
 * opening the editor.
 */
public enum EditField {
    NAME("name", "姓名", 0, 20, 1, false, false),
    JOP("position", "职位", 0, 32, 1, true, true),
    SIGNITURE("signature", "个性签名", 0, 50, 5, true, true),
    NUMBER("mobile", "手机", 1, 32, 1, false, true),
    NICK_NAME("remarkName", "备注名", 0, 20, 1, true, true),
    EXTENTION("extension", "", 0, 64, 1, false, true);

    private String id;
    private String title;
    private int inputType;
    private int maxChar;
    private final int maxLines;
    private final boolean canEmoji;
    private final boolean canNull;

    EditField(String id, String title, int inputType, int maxChar, int maxLines, boolean canEmoji, boolean canNull) {
        this.id = id;
        this.title = title;
        this.inputType = inputType;
        this.maxChar = maxChar;
        this.maxLines = maxLines;
        this.canEmoji = canEmoji;
        this.canNull = canNull;
    }

    /**
     * The field with this id; an unknown id is taken as a company-defined field.
     */
    public static EditField getEnumById(String id) {
        for (EditField field : values()) {
            if (field.id.equals(id)) {
                return field;
            }
        }
        return EXTENTION;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getInputType() { return inputType; }
    public void setInputType(int inputType) { this.inputType = inputType; }
    public int getMaxChar() { return maxChar; }
    public void setMaxChar(int maxChar) { this.maxChar = maxChar; }
    public int getMaxLines() { return maxLines; }
    public boolean isCanEmoji() { return canEmoji; }
    public boolean isCanNull() { return canNull; }
}
