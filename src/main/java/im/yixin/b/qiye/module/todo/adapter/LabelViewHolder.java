/*
 * Shows a label's name in a single-choice picker row.
 */
package im.yixin.b.qiye.module.todo.adapter;

import android.widget.CheckedTextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.qiye.R;

/**
 * A label in the single-choice picker (item_label, a CheckedTextView).
 */
public class LabelViewHolder extends BaseViewHolder {
    private CheckedTextView textView;

    @Override
    protected int getResId() {
        return R.layout.item_label;
    }

    @Override
    protected void inflate() {
        // The layout root is itself the CheckedTextView, so the view is cast rather than looked up
        // by id.
        textView = (CheckedTextView) view;
    }

    @Override
    protected void refresh(Object item) {
        // The item must be a Label; any other type fails with a ClassCastException.
        textView.setText(((Label) item).getName());
    }
}
