/*
 * Reuses the feature tile's binding, then shows the description line the parent hid, but only when
 * the item has text.
 */
package im.yixin.b.qiye.module.main.boss.viewholder;

import android.text.TextUtils;
import android.view.View;

import im.yixin.b.qiye.module.main.boss.BossItem;

/**
 * The notices tile: its name and the newest notice's title.
 */
public class BossNoticeViewHolder extends BossFeatureViewHolder {

    @Override
    protected void refresh(Object item) {
        super.refresh(item);
        BossItem bossItem = (BossItem) item;
        descView.setText(bossItem.getDesc());
        descView.setVisibility(TextUtils.isEmpty(bossItem.getDesc()) ? View.GONE : View.VISIBLE);
    }
}
