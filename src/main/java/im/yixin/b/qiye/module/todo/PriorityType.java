package im.yixin.b.qiye.module.todo;

/**
 * Task priority, Constant.PRIORITY_*: none, low, middle, high.
 */
public enum PriorityType {
    NoPriority(Constant.PRIORITY_NO, "无"),
    Low(Constant.PRIORITY_LOW, "低"),
    Middle(Constant.PRIORITY_MID, "中"),
    High(Constant.PRIORITY_HIGH, "高");

    public final int prio;
    public final String title;

    PriorityType(int prio, String title) {
        this.prio = prio;
        this.title = title;
    }

    /**
     * An unknown value reads as no priority.
     */
    public static PriorityType get(int prio) {
        for (PriorityType type : values()) {
            if (type.prio == prio) {
                return type;
            }
        }
        return NoPriority;
    }
}
