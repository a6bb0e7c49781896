package im.yixin.b.qiye.module.todo;

/**
 * The built-in task labels, in drawer order. Their ids are Constant.LABEL_ID_*: the negative
 * ones filter by deadline, the positive ones by task type.
 */
public enum SystemLabelType {
    All(Constant.LABEL_ID_ALL, "全部任务"),
    DISPATCH_FROM_ME(Constant.LABEL_ID_DISPATCH_FROM_ME, "我分配的"),
    MY_TASK(Constant.LABEL_ID_MY_TASK, "我参与的"),
    COPY_TO_ME(Constant.LABEL_ID_COPY_TO_ME, "抄送给我"),
    OutOfDate(Constant.LABEL_ID_OUTOFDATE, "已过期"),
    Today(Constant.LABEL_ID_TODAY, "今天"),
    In7Days(Constant.LABEL_ID_IN7DAYS, "7天内");

    public final long id;
    public final String title;

    SystemLabelType(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public static boolean isSystemLabel(long id) {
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
