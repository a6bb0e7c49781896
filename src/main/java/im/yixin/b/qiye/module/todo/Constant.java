/*
 * Collects shared constants for the to-do module: filter, priority, task type and state codes,
 * built-in and category label ids, input limits, intent extra keys and activity request codes. It
 * also holds display strings looked up from resources. Those strings are read through
 * AppContextHolder once, when the class is first initialised, and keep those values for the rest
 * of the process.
 */
package im.yixin.b.qiye.module.todo;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * 待阅需要使用的常量
 */
public class Constant {

    /** 当前筛选的等级：为了方便定义成int 0 全部 1 未完成 2 已完成*/
    public final static int FILTER_STATUS_ALL = 0;
    /**
     * These values equal the ids of FilterType.All, PROCESS and COMPLETED.
     */
    public final static int FILTER_STATUS_PROCESS = 1;
    public final static int FILTER_STATUS_COMPLETED = 2;

    /**
     * Two distinct message codes; MSG_REFRESH_TASKS and MSG_REFRESH_LABELS must stay different to
     * be told apart.
     */
    public static final int MSG_REFRESH_TASKS = 1;
    public static final int MSG_REFRESH_LABELS = 2;

    // 优先级 0 无 1 低 2 中 3 高
    public static final int PRIORITY_NO = 0;
    /**
     * Priorities rise with the number, from PRIORITY_NO at 0 to PRIORITY_HIGH at 3.
     */
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MID = 2;
    public static final int PRIORITY_HIGH = 3;

    // 任务类型
    public static final int TASK_CONTENT_TYPE_TEXT = 1;
    public static final int TASK_CONTENT_TYPE_VOICE = 2;

    // 任务状态
    public static final int TASK_STATE_NORMAL = 1;
    public static final int TASK_STATE_DELETE = 2;
    public static final int TASK_STATE_REMIND_NORMAL = 3;

    // 过期
    public static final String OutOfDate = AppContextHolder.getString(R.string.auto_gen_stringid820);
    // 今天
    public static final String Today = AppContextHolder.getString(R.string.today);
    // 7天内
    public static final String In7Days = AppContextHolder.getString(R.string.auto_gen_stringid821);
    // 7天后
    public static final String Future = AppContextHolder.getString(R.string.auto_gen_stringid822);
    // 没有截至日期
    public static final String NoDate = AppContextHolder.getString(R.string.auto_gen_stringid823);

    // 标签编号： 默认标签
    public static final long LABEL_ID_ALL = -1;
    /**
     * Negative ids are the built-in list labels and positive ids 1 to 4 are the assignment
     * categories, so the two ranges never collide.
     */
    public static final long LABEL_ID_OUTOFDATE = -2;
    public static final long LABEL_ID_TODAY = -3;
    public static final long LABEL_ID_IN7DAYS = -4;
    public static final long LABEL_ID_COMPLETED = -5;
    // 分配给我
    public static final long LABEL_ID_DISPATCH_TO_MYSELF = 1;
    // 我分配的
    public static final long LABEL_ID_DISPATCH_FROM_ME = 2;
    // 我参与的
    public static final long LABEL_ID_MY_TASK = 3;
    // 抄送给我
    public static final long LABEL_ID_COPY_TO_ME = 4;

    /**
     * Like the other string constants, this is read from resources once at class initialisation,
     * so a later locale change is not reflected.
     */
    public static final String NoLabel = AppContextHolder.getString(R.string.auto_gen_stringid351);

    // 任务内容最大输入字符
    public static final int MAX_INPUT_CONTENT_SIZE = 1000;
    // 任务描述最大输入字符
    public static final int MAX_INPUT_REMARK_SIZE = 500;

    /**
     * Plain string keys; the sender and the reader of an extra must use the same constant.
     */
    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_LABEL = "label";
    public static final String EXTRA_LABEL_ID = "label_id";
    public static final String EXTRA_From_Detail = "from_detail";

    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    public static final String EXTRA_ADD_TRACK = "add_track";

    // 父任务id
    public static final String EXTRA_PARENT_ID = "parent_id";
    // 创建子任务
    public static final String EXTRA_IS_SUB_TASK = "is_sub_task";

    public static final String EXTRA_RECEIVERS = "receivers";
    public static final String EXTRA_RECEIVERS_DONE = "receivers_done";
    public static final String EXTRA_COPYERS = "copyers";

    /**
     * All request codes are distinct, running 1 to 9 with REQCODE_Edit_Detail_TASK at 16, so
     * results can be told apart in one handler.
     */
    public static final int REQCODE_SELECT_LABEL = 1;// 选择标签
    public static final int REQCODE_ADDLABEL = 2;
    public static final int REQCODE_SELECT_RECEIVER = 3;
    public static final int REQCODE_SELECT_COPYER = 4;
    public static final int REQCODE_VIEW_COPYER = 5;
    public static final int REQCODE_VIEW_RECEIVERS = 6;
    public static final int REQCODE_EDIT_TASK = 7;
    public static final int REQCODE_ADD_SUB_TASK = 8;
    public static final int REQCODE_Edit_SUB_TASK = 9;
    public static final int REQCODE_Edit_Detail_TASK = 16;
}
