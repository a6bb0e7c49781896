/*
 * Lists the built-in task labels with their ids and display titles, which are read from string
 * resources when the enum initializes. get() finds a constant by id with a linear scan, and
 * isSystemLabel() builds on it to tell system ids from user ones.
 */
package im.yixin.b.qiye.module.todo;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * The built-in task labels, in drawer order. Their ids are Constant.LABEL_ID_*: the negative
 * ones filter by deadline, the positive ones by task type.
 */
public enum SystemLabelType {
    All(Constant.LABEL_ID_ALL, R.string.todo_label_all),
    DISPATCH_FROM_ME(Constant.LABEL_ID_DISPATCH_FROM_ME, R.string.todo_label_from_me),
    MY_TASK(Constant.LABEL_ID_MY_TASK, R.string.todo_label_mine),
    COPY_TO_ME(Constant.LABEL_ID_COPY_TO_ME, R.string.todo_label_copied),
    OutOfDate(Constant.LABEL_ID_OUTOFDATE, R.string.auto_gen_stringid820),
    Today(Constant.LABEL_ID_TODAY, R.string.todo_label_today),
    In7Days(Constant.LABEL_ID_IN7DAYS, R.string.auto_gen_stringid821);

    public final long id;
    public final String title;

    SystemLabelType(long id, int title) {
        this.id = id;
        this.title = AppContextHolder.getString(title);
    }

    public static boolean isSystemLabel(long id) {
        // Works because get() returns null, not a fallback constant, for any id outside the seven
        // system ids.
        return get(id) != null;
    }

    public static SystemLabelType get(long id) {
        for (SystemLabelType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
