package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;

import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.module.todo.data.source.TasksManager;

/**
 * "More" people of a task, from its detail: the receivers screen (doing and done tabs, result 6)
 * or the copyers screen (result 5), both of which return the changed task.
 */
public final class TodoCompleteActivity {
    public static final int TAB_DOING = 0;
    public static final int TAB_DONE = 1;
    public static final int TAB_COPYERS = 2;

    private TodoCompleteActivity() {
    }

    public static void start(Activity activity, long taskId, int tab) {
        Task task = TasksManager.getInstance().getTask(taskId);
        if (task == null) {
            return;
        }
        if (tab == TAB_COPYERS) {
            TaskCopyersActivity.start(activity, task);
        } else {
            TaskReceiversActivity.start(activity, task);
        }
    }
}
