/*
 * Feeds a list to a ListView whose rows are drawn by BaseViewHolder subclasses, chosen per
 * position by a ViewHolderProvider. Each holder class gets a view-type number in the order
 * getItemViewType first meets it. getView reuses a recycled row only when the holder in its tag
 * has the same class; otherwise it makes a new holder by reflection and inflates a fresh row. The
 * items list is kept as given, not copied, so changes to it show after notifyDataSetChanged.
 */
package im.yixin.b.qiye.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are drawn by BaseViewHolder subclasses, chosen per row by a
 * ViewHolderProvider.
 */
public class MultiTypeAdapter<T> extends BaseAdapter {

    private final Context context;

    private final List<T> items;

    private final ViewHolderProvider provider;

    /**
     * A class's index in this list is its view-type number.
     */
    private final List<Class<? extends BaseViewHolder>> viewTypes = new ArrayList<>();

    public MultiTypeAdapter(Context context, List<T> items, ViewHolderProvider provider) {
        this.context = context;
        this.items = items;
        this.provider = provider;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // At least 1, because ListView needs one type; the provider must count every class it can
        // return so that each type number stays below this count.
        return Math.max(1, provider.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends BaseViewHolder> clazz = provider.viewHolderAtPosition(position);
        // If the first row asks for class A it gets type 0, a later row with class B gets 1, and
        // every later A row gets 0 again.
        int type = viewTypes.indexOf(clazz);
        if (type < 0) {
            viewTypes.add(clazz);
            type = viewTypes.size() - 1;
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows can be disabled one by one, so ListView asks isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return provider.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends BaseViewHolder> clazz = provider.viewHolderAtPosition(position);
        BaseViewHolder holder = convertView == null ? null : (BaseViewHolder) convertView.getTag();
        // A recycled row built by a different holder class is not reused; a new row is created for
        // it.
        if (holder == null || holder.getClass() != clazz) {
            holder = newHolder(clazz);
            convertView = holder.create(this, LayoutInflater.from(context), parent);
        }
        // position is set before refresh so the holder can read it while it draws the item.
        holder.position = position;
        holder.refresh(getItem(position));
        return convertView;
    }

    private static BaseViewHolder newHolder(Class<? extends BaseViewHolder> clazz) {
        try {
            // The holder needs a no-argument constructor; setAccessible lets a private one be
            // used.
            java.lang.reflect.Constructor<? extends BaseViewHolder> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked, with the class named in the message.
            throw new IllegalStateException("cannot create " + clazz, e);
        }
    }
}
