/*
 * Backs task lists whose row holders call bindRow() from their refresh, so tap and long-press
 * behavior follows the adapter's clickTo mode. A long press builds a popup menu from the task's
 * type, status and sender, and each entry reports one ACTION_ code, with the row's position and
 * task, to the single TaskListener. The items list is the one handed to the superclass, so
 * getItems() and clear() act on the adapter's own data.
 */
package im.yixin.b.qiye.module.todo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.module.todo.ui.TaskDetailActivity;
import im.yixin.qiye.R;

import java.util.List;

/**
 * Task rows. A long press opens the row menu, whose entries reach the TaskListener as actions:
 * 1 delete, 2 alarm, 3 urge, 4 complete for everyone (a task I assigned), 5 complete my part.
 * With clickTo CLICK_DETAIL (the default) a tap opens the task; with CLICK_LIST the list's own
 * item listener handles it.
 */
public class TasksAdapter extends MultiTypeAdapter<Task> {
    public static final int CLICK_DETAIL = 1;
    public static final int CLICK_LIST = 2;

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_ALARM = 2;
    public static final int ACTION_URGE = 3;
    public static final int ACTION_COMPLETE_ALL = 4;
    public static final int ACTION_COMPLETE_MINE = 5;

    public interface TaskListener {
        void onChangeTask(int position, Task task, int action);
    }

    private final List<Task> items;
    /**
     * bindRow() reads this on every bind, so a change only reaches rows that bind afterwards.
     */
    private int clickTo = CLICK_DETAIL;
    /**
     * When this is null, rows get no long-press menu.
     */
    private TaskListener taskListener;

    public TasksAdapter(Context context, List<Task> items, ViewHolderProvider provider) {
        super(context, items, provider);
        this.items = items;
    }

    public List<Task> getItems() {
        return items;
    }

    /**
     * Only empties the shared list; this method itself triggers no view refresh.
     */
    public void clear() {
        items.clear();
    }

    public void setClickTo(int clickTo) {
        this.clickTo = clickTo;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * Wires a row: tap and long press as described above.
     */
    void bindRow(View row, int position, Task task) {
        // Rows are reused, so in list mode both listeners are removed and the row is made
        // non-clickable; a clickable row would otherwise consume the tap before the list's item
        // listener sees it.
        if (clickTo != CLICK_DETAIL) {
            row.setOnClickListener(null);
            row.setOnLongClickListener(null);
            row.setClickable(false);
            row.setLongClickable(false);
            return;
        }
        row.setOnClickListener(v -> TaskDetailActivity.start(v.getContext(), task.getId()));
        if (taskListener != null) {
            row.setOnLongClickListener(v -> {
                showMenu(v, position, task);
                return true;
            });
        }
    }

    private void showMenu(View anchor, int position, Task task) {
        Context context = anchor.getContext();
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        PopupWindow window = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The task is mine when its sender uid, as a string, equals the logged-in account.
        boolean mine = TextUtils.equals(String.valueOf(task.getSender()), AppContextHolder.getAccount());
        if (!task.complete()) {
            int complete = task.getType() == 2 ? ACTION_COMPLETE_ALL : ACTION_COMPLETE_MINE;
            addItem(menu, window, R.string.todo_action_complete, position, task, complete);
            addItem(menu, window, R.string.todo_action_alarm, position, task, ACTION_ALARM);
            if (task.getType() == 2) {
                addItem(menu, window, R.string.todo_action_urge, position, task, ACTION_URGE);
            }
        }
        if (mine) {
            addItem(menu, window, R.string.delete, position, task, ACTION_DELETE);
        }
        Helper.showPopupWindow(window, anchor);
    }

    private void addItem(LinearLayout menu, PopupWindow window, int title, int position, Task task, int action) {
        TextView item = new TextView(menu.getContext());
        item.setText(title);
        // The padding is 12dp converted to pixels; at density 2 that gives 24px top and bottom and
        // 48px at the sides.
        int pad = (int) (12 * menu.getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setOnClickListener(v -> {
            // The popup is dismissed first, so it is gone before the listener acts.
            window.dismiss();
            taskListener.onChangeTask(position, task, action);
        });
        menu.addView(item);
    }
}
