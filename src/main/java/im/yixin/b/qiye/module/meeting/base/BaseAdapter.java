/*
 * A generic RecyclerView adapter over a list the caller supplies. onCreateViewHolder wraps the
 * subclass's binding in a VH, and onBindViewHolder passes the item at that position to bindItem.
 * The list is held by reference, so any change made to it needs a notify call afterwards.
 */
package im.yixin.b.qiye.module.meeting.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.List;

/**
 * A list of items shown through view bindings: the subclass makes a row's binding and fills it.
 */
public abstract class BaseAdapter<T, B extends ViewBinding> extends RecyclerView.Adapter<BaseAdapter.VH<B>> {
    /**
     * The very list the constructor received, not a copy; null shows as an empty list.
     */
    protected List<T> data;

    public BaseAdapter(List<T> data) {
        this.data = data;
    }

    public abstract B createBinding(ViewGroup parent, int viewType);

    public abstract void bindItem(T item, int position, VH<B> holder);

    public List<T> getData() {
        return data;
    }

    @Override
    public VH<B> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH<>(createBinding(parent, viewType));
    }

    @Override
    public void onBindViewHolder(VH<B> holder, int position) {
        bindItem(data.get(position), position, holder);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * A row and its binding.
     */
    public static class VH<B extends ViewBinding> extends RecyclerView.ViewHolder {
        public final B binding;

        public VH(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
