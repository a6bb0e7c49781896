package im.yixin.b.qiye.module.todo.adapter;

import android.widget.AbsListView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.qiye.R;

/**
 * A row that takes no room: a drawer label that is hidden while it holds no task.
 */
public class EmptyViewHolder extends BaseViewHolder {

    @Override
    protected int getResId() {
        return R.layout.blank;
    }

    @Override
    protected void inflate() {
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void refresh(Object item) {
    }
}
