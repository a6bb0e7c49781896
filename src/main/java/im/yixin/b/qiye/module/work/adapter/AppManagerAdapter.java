/*
 * Turns the app grid into an editor where tapping a tile moves the app to a linked adapter instead
 * of opening it. removeItem takes the item out of this list and hands it to the other adapter's
 * insertItem. Both methods report through onChangeData, which counts edits and calls the listener.
 * The my-apps side keeps its list ordered by sort number, while the other side appends.
 */
package im.yixin.b.qiye.module.work.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import im.yixin.b.qiye.common.util.NumberUtils;
import im.yixin.b.qiye.module.work.model.AppItem;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 编辑界面， 应用拖动适配器
 */
public class AppManagerAdapter extends AppItemAdapter {

    private IDataChange mDataChangeListener;

    private boolean mIsMyApp;
    /**
     * Set through setAssociateAdapter; without it, removed items are dropped rather than moved.
     */
    private AppManagerAdapter mOtherAdapter;

    public void setAssociateAdapter(AppManagerAdapter otherAdapter) {
        mOtherAdapter = otherAdapter;
    }

    public AppManagerAdapter(Context context, List<AppItem> list, boolean isMyApp) {
        super(context, list);
        mIsMyApp = isMyApp;

    }

    public void setDataChangeListener(IDataChange dataChangeListener) {
        if (mDataChangeListener != dataChangeListener) {
            mDataChangeListener = dataChangeListener;
        }
    }

    @Override
    public void prepareItemView(AppItemViewHolder viewHolder, View view) {
        super.prepareItemView(viewHolder, view);
        viewHolder.iconImage = view.findViewById(R.id.action_icon);
    }

    @Override
    public void refresh(AppItem item, AppItemViewHolder viewHolder) {
        super.refresh(item, viewHolder);
        // Shows the add icon on the my-apps side and the remove icon on the other.
        viewHolder.iconImage.setImageResource(mIsMyApp ? R.drawable.app_manager_add : R.drawable.app_manager_remove);
        View.OnClickListener actionListener = v -> {
            // Reads the position at tap time, since earlier moves may have shifted this row. An
            // unknown position is ignored by removeItem's range check.
            changeAction(viewHolder.getAdapterPosition(), item);
        };
        // Replaces the click listener set by the base refresh, so taps move the app and no longer
        // open it.
        viewHolder.itemView.setOnClickListener(actionListener);
        viewHolder.iconImage.setOnClickListener(actionListener);
    }

    public void changeAction(int position, AppItem item) {
        removeItem(position, true);
    }

    private int mChangeTimes = 0;
    public void onChangeData() {
        mChangeTimes++;
        if (mDataChangeListener != null) {
            mDataChangeListener.onDataChange(mChangeTimes);
        }
    }

    public void removeItem(int position, boolean updateOtherList) {
        if (position >= 0 && position < mList.size()) {
            AppItem item = mList.remove(position);
            notifyItemRemoved(position);
            // Rebinds rows from the removal point to the end, so their positions stay current.
            notifyItemRangeChanged(position, mList.size() - position);

            if (updateOtherList) {
                if (mOtherAdapter != null) {
                    mOtherAdapter.insertItem(item, false);
                }
            }
            onChangeData();
        }
    }

    /**
     * 按照sort排序插入数据
     */
    public void insertItem(AppItem item, boolean updateOtherList) {
        int index = -1;
        if (mIsMyApp) {
            int newSort = NumberUtils.toInteger(item.getSortNum());
            int size = mList.size();
            for (int i=0; i<size; i++) {
                AppItem appItem = mList.get(i);
                // Inserts before the first item whose sort number is not above the new one,
                // keeping descending order. With sorts [5, 3, 1], a new 4 lands at index 1, giving
                // [5, 4, 3, 1]. With no match, the item is appended.
                if (newSort >= NumberUtils.toInteger(appItem.getSortNum())) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            mList.add(index, item);
        } else {
            mList.add(item);
            index = mList.size() - 1;
        }

        notifyItemInserted(index);
        // Rebinds the shifted rows after the insert point.
        notifyItemRangeChanged(index, mList.size() - index);
        onChangeData();
    }

    @Override
    public int itemLayoutId() {
        return R.layout.view_app_manager_item;
    }

    public interface IDataChange {
        void onDataChange(int changeTimes);
    }
}
