/*
 * Supplies PullToRefreshBase with a plain ListView and tells it when the list rests at either end,
 * so a pull there can start loading; the adapter and click setters pass straight through to that
 * inner list.
 */
package im.yixin.b.qiye.module.teamsns.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that loads more when pulled past its first or last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The generated id gives the list a unique id, which Android needs before it saves and
        // restores a view's state.
        listView.setId(View.generateViewId());
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list counts as being at both ends, so a pull works even with no rows.
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // At the top only when row 0 is visible and its top is not above the top padding; e.g.
        // paddingTop 10 with first child top 10 is ready, while top 4 (partly scrolled) is not.
        return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        if (count == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Mirror of the start check: last row visible and its bottom within the bottom padding;
        // e.g. 20 rows, height 800, paddingBottom 0 and last bottom 800 is ready.
        return list.getLastVisiblePosition() == count - 1
                && (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }
}
