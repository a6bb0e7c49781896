package im.yixin.b.qiye.module.main.boss.viewholder;

import android.view.View;

import im.yixin.b.qiye.module.main.boss.BossItem;

/**
 * The settings tile, or a blank filler tile (empty id): a name only.
 */
public class BossSettingViewHolder extends BossFeatureViewHolder {

    @Override
    protected void refresh(Object item) {
        super.refresh(item);
        countView.setVisibility(View.GONE);
        view.setEnabled(!((BossItem) item).getId().isEmpty());
    }
}
