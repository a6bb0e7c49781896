/*
 * Maps the task priority codes to enum constants, each carrying its display title from string
 * resources; get() turns a stored code back into a constant with a linear scan over the four
 * values.
 */
package im.yixin.b.qiye.module.todo;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * Task priority, Constant.PRIORITY_*: none, low, middle, high.
 */
public enum PriorityType {
    NoPriority(Constant.PRIORITY_NO, R.string.todo_priority_none),
    Low(Constant.PRIORITY_LOW, R.string.todo_priority_low),
    Middle(Constant.PRIORITY_MID, R.string.todo_priority_mid),
    High(Constant.PRIORITY_HIGH, R.string.todo_priority_high);

    public final int prio;
    public final String title;

    PriorityType(int prio, int title) {
        this.prio = prio;
        // The title is resolved once, when the enum class initializes, so it stays in whatever
        // language was active at that moment.
        this.title = AppContextHolder.getString(title);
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
