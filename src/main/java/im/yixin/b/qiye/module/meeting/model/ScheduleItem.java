/*
 * Describes one row of the schedule-meeting settings list: a label, a detail, a note, an editable
 * flag and a kind code that the settings adapter switches on. The shorter constructors fill the
 * missing text with "" and set editable to false, so getters return non-null text for any
 * parameter left out.
 */
package im.yixin.b.qiye.module.meeting.model;

/**
 * @describe 会议设置列表项
 */
public class ScheduleItem {

    private String label;
    private String detail;
    private int kind;
    private String note;
    private boolean editable;

    /**
     * Parameter order differs from field order: the note comes before editable, and the kind
     * always comes last.
     */
    public ScheduleItem(String label,String detail,String note,boolean editable,int kind ){
        this.label = label;
        this.detail = detail;
        this.kind = kind;
        this.note = note;
        this.editable = editable;
    }

    public ScheduleItem(String label,int kind ){
        this(label,"","",false,kind);
    }

    public ScheduleItem(String label,String detail ,boolean editable,int kind ){
        this(label,detail,"",editable,kind);
    }

    public ScheduleItem(String label,boolean editable ,int kind ){
        this(label,"","",editable,kind);
    }

    /**
     * The second argument is stored as the note, not the detail, which is left empty; the settings
     * adapter shows the note in its time text for kinds 1 and 2.
     */
    public ScheduleItem(String label,String detail,int kind ){
        this(label,"",detail,false,kind);
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }

    public int getKind() {
        return kind;
    }

    public String getNote() {
        return note;
    }

    /**
     * The note is the only field that can change after construction, so a row's time text can be
     * updated in place.
     */
    public void setNote(String note) {
        this.note = note;
    }
}
