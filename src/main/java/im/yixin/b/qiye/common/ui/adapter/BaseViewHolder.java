package im.yixin.b.qiye.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a MultiTypeAdapter: inflates getResId() once, finds its views in inflate() and shows
 * an item in refresh(). The row view carries the holder as its tag.
 */
public abstract class BaseViewHolder {

    protected View view;

    protected Context context;

    protected int position;

    private MultiTypeAdapter adapter;

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void refresh(Object item);

    protected MultiTypeAdapter getAdapter() {
        return adapter;
    }

    final View create(MultiTypeAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this.adapter = adapter;
        this.context = inflater.getContext();
        this.view = inflater.inflate(getResId(), parent, false);
        view.setTag(this);
        inflate();
        return view;
    }
}
