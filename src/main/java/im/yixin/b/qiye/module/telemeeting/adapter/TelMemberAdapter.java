/*
 * Passes the context, item list and holder provider straight to MultiTypeAdapter. getView only
 * delegates to the superclass, so rows are built exactly as the base adapter builds them.
 */
package im.yixin.b.qiye.module.telemeeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;

import java.util.List;

public class TelMemberAdapter<TelContact> extends MultiTypeAdapter {

    public TelMemberAdapter(Context context, List items, ViewHolderProvider viewHolderProvider) {
        super(context, items, viewHolderProvider);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

}
