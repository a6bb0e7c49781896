/*
 * Draws the separator as a plain 8dp-high grey view built in code, as wide as the list. refresh
 * does nothing because the band shows no item data.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.SeperateItem;
import im.yixin.qiye.R;

/**
 * Draws a SeperateItem as a thin grey band between two groups.
 */
public class SeperateViewHolder extends BaseContactViewHolder<SeperateItem> {

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View band = new View(layoutInflater.getContext());
        // On a density-3 screen the band is 24px high, and the cast drops any fraction.
        int height = (int) (8 * layoutInflater.getContext().getResources().getDisplayMetrics().density);
        band.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        band.setBackgroundColor(layoutInflater.getContext().getResources().getColor(R.color.color_dddddd));
        return band;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, SeperateItem item) {
    }
}
