package im.yixin.b.qiye.module.todo.adapter;

import android.content.Context;

import im.yixin.b.qiye.common.ui.adapter.AdapterDelegate;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;

import java.util.List;

/**
 * Label rows (the drawer and the label picker); the delegate picks the row holder.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LabelsAdapter extends MultiTypeAdapter {
    private final List items;

    public LabelsAdapter(Context context, List items, AdapterDelegate delegate) {
        super(context, items, delegate);
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
