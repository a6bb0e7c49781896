/*
 * Row for the search entry of a contact list. It only inflates its layout, and refresh draws
 * nothing, so the row shows exactly what the layout holds.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import im.yixin.b.qiye.module.contact.SearchItem;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.qiye.R;

public class SearchViewHolder extends BaseContactViewHolder<SearchItem> {

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(getLayoutId(), null);
    }

    /**
     * Overridable, so a subclass can reuse this empty-binding holder with another layout.
     */
    protected int getLayoutId() {
        return R.layout.nim_contacts_search_item;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, SearchItem item) {

    }
}
