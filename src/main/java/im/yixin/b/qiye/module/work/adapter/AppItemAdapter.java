/*
 * Binds a list of AppItem into a RecyclerView of app tiles, each with a circle-cropped icon and a
 * name. onCreateViewHolder inflates the layout from itemLayoutId and fills the holder through
 * prepareItemView; subclasses can override both hooks along with refresh. A tap goes first to the
 * optional OnItemClickListener. Only when that listener is absent or returns false does
 * onItemClick open the app through AppHelper.
 */
package im.yixin.b.qiye.module.work.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.b.qiye.module.work.model.AppItem;
import im.yixin.qiye.R;

import java.util.List;

public class AppItemAdapter extends RecyclerView.Adapter<AppItemAdapter.AppItemViewHolder> {
    /**
     * Shared by every instance; the default icon shows while loading and when loading fails.
     */
    protected static RequestOptions options = new RequestOptions()
            .fitCenter()
            .placeholder(R.drawable.op_app_default_icon)
            .error(R.drawable.op_app_default_icon);
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied, so callers and subclasses that change this list must notify
     * the adapter.
     */
    protected List<AppItem> mList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AppItemAdapter(Context context, List<AppItem> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public AppItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(itemLayoutId(), viewGroup, false);
        AppItemViewHolder holder = new AppItemViewHolder(view);
        prepareItemView(holder,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AppItemViewHolder viewHolder, int i) {
        // Positions outside the list leave the holder untouched.
        if (i >=0 && mList != null && i < mList.size()) {
            refresh(mList.get(i), viewHolder);
        }
    }

    public void refresh(AppItem item, AppItemViewHolder viewHolder) {
        if (item == null || viewHolder == null) {
            return;
        }

        Glide.with(viewHolder.appIconView).load(item.getIcon()).apply(options).circleCrop().into(viewHolder.appIconView);
        viewHolder.appNameText.setText(item.getAppName());

        // Set on every bind, so the lambda holds the item now in this row.
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                if (onItemClickListener.onItemClick(viewHolder, item)) {
                    return;
                }
            }
            onItemClick(item, viewHolder);
        });
    }

    /**
     * Opening needs an Activity, so nothing happens for other contexts.
     */
    public void onItemClick(AppItem item, RecyclerView.ViewHolder viewHolder) {
        if (mContext instanceof Activity) {
            AppHelper.onAppItemClick(item, (Activity) mContext);
        }
    }

    @Override
    public int getItemCount() {
        return mList==null ? 0 : mList.size();
    }

    public void prepareItemView(AppItemViewHolder viewHolder, View view) {
        viewHolder.appIconView = view.findViewById(R.id.app_icon);
        viewHolder.appNameText = view.findViewById(R.id.app_name);
    }

    public int itemLayoutId() {
        return R.layout.view_app_item;
    }

    public static class AppItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not filled by this class; subclasses whose layouts have an extra image set it.
         */
        public ImageView iconImage;
        public ImageView appIconView;
        public TextView appNameText;

        public AppItemViewHolder(View itemView) {
            super(itemView);
        }

    }
}
