/*
 * Shows a drawer label row with the label's name and the number of tasks it holds.
 */
package im.yixin.b.qiye.module.todo.adapter;

import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.qiye.R;

/**
 * A label in the task drawer (item_drawer_labels, a LinearLayout): its name and how many tasks
 * it holds.
 */
public class LabelsDrawerViewHolder extends BaseViewHolder {
    private TextView nameView;
    private TextView countView;

    @Override
    protected int getResId() {
        return R.layout.item_drawer_labels;
    }

    @Override
    protected void inflate() {
        nameView = view.findViewById(R.id.label_name);
        countView = view.findViewById(R.id.label_count);
    }

    @Override
    protected void refresh(Object item) {
        Label label = (Label) item;
        nameView.setText(label.getName());
        // A count of zero or less shows as blank rather than "0"; for example, taskNum 3 shows "3"
        // and taskNum 0 shows nothing.
        countView.setText(label.getTaskNum() > 0 ? String.valueOf(label.getTaskNum()) : "");
    }
}
