package im.yixin.b.qiye.module.contact.search;

import im.yixin.b.qiye.module.team.member.TeamCallViewHolder;
import im.yixin.qiye.R;

/**
 * A team found by the global search, with its call and message buttons.
 */
public class TeamSearchViewHolder extends TeamCallViewHolder {

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_item_70dp;
    }

    @Override
    protected boolean useWaterMark() {
        return false;
    }
}
