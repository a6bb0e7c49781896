/*
 * Binds a BossItem to the boss_app_item layout. inflate finds the three text views once, and
 * refresh fills them for each item and hides the description line, which subclasses may show again
 * after calling super.
 */
package im.yixin.b.qiye.module.main.boss.viewholder;

import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.module.main.boss.BossItem;
import im.yixin.qiye.R;

/**
 * A boss tile with its name and, when it has some, a count of new things.
 */
public class BossFeatureViewHolder extends BaseViewHolder {

    protected TextView nameView;

    protected TextView descView;

    protected TextView countView;

    @Override
    protected int getResId() {
        return R.layout.boss_app_item;
    }

    @Override
    protected void inflate() {
        nameView = (TextView) view.findViewById(R.id.boss_item_name);
        descView = (TextView) view.findViewById(R.id.boss_item_desc);
        countView = (TextView) view.findViewById(R.id.boss_item_count);
    }

    @Override
    protected void refresh(Object item) {
        BossItem bossItem = (BossItem) item;
        nameView.setText(bossItem.getName());
        descView.setVisibility(View.GONE);
        // A count of zero or less hides the badge. Counts above 99 are capped in the text, so 150
        // shows as "99+".
        countView.setVisibility(bossItem.getCount() > 0 ? View.VISIBLE : View.GONE);
        countView.setText(bossItem.getCount() > 99 ? "99+" : String.valueOf(bossItem.getCount()));
    }
}
