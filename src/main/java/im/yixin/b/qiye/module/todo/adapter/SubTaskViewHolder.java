/*
 * Renders a sub-task as a checkbox glyph plus its text, struck through when complete() is true,
 * and hands the row to the adapter for tap and long-press wiring.
 */
package im.yixin.b.qiye.module.todo.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.qiye.R;

/**
 * A sub-task row in a task's detail (item_sub_task, a LinearLayout): a done mark and the text.
 */
public class SubTaskViewHolder extends BaseViewHolder {
    private TextView stateView;
    private TextView contentView;

    @Override
    protected int getResId() {
        return R.layout.item_sub_task;
    }

    @Override
    protected void inflate() {
        stateView = view.findViewById(R.id.sub_task_state);
        contentView = view.findViewById(R.id.sub_task_content);
    }

    @Override
    protected void refresh(Object item) {
        Task task = (Task) item;
        // Done means status 2 or 3, as complete() reads it.
        stateView.setText(task.complete() ? "☑ " : "☐ ");
        contentView.setText(task.getContent());
        int flags = contentView.getPaintFlags();
        // The flag is set or cleared every time, since a reused row may still carry the
        // strike-through of a finished task it showed before.
        contentView.setPaintFlags(task.complete() ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
        ((TasksAdapter) getAdapter()).bindRow(view, position, task);
    }
}
