/*
 * Hook that sees a tile tap before the adapter does; returning true stops the adapter's own click
 * handling.
 */
package im.yixin.b.qiye.module.work.adapter;

import androidx.recyclerview.widget.RecyclerView;

import im.yixin.b.qiye.module.work.model.AppItem;

/**
 * recycleView Item 点击事件监听器
 */
public interface OnItemClickListener {
    boolean onItemClick(RecyclerView.ViewHolder viewHolder, AppItem item);
}
