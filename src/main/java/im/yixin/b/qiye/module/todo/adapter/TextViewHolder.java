/*
 * Renders a text task as one TextView holding its content and deadline, toggles strike-through by
 * completion, and hands the row to the adapter for click wiring; describe() is shared with the
 * voice row.
 */
package im.yixin.b.qiye.module.todo.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.qiye.R;

/**
 * A text task row (item_text_task, a TextView): the text, then its deadline; a finished task is
 * struck through.
 */
public class TextViewHolder extends BaseViewHolder {
    protected TextView textView;

    @Override
    protected int getResId() {
        return R.layout.item_text_task;
    }

    @Override
    protected void inflate() {
        textView = (TextView) view;
    }

    @Override
    protected void refresh(Object item) {
        Task task = (Task) item;
        textView.setText(describe(task));
        // Both branches are needed because the holder is reused; only ever setting the flag would
        // leave unfinished tasks struck through.
        if (task.complete()) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        ((TasksAdapter) getAdapter()).bindRow(view, position, task);
    }

    static String describe(Task task) {
        String deadline = Helper.getTime(task.getDeadline(), true, true, true);
        // With no deadline text, the result is the content alone; otherwise it is the content, a
        // line break, then the formatted deadline.
        return deadline.isEmpty() ? task.getContent() : task.getContent() + "\n" + deadline;
    }
}
