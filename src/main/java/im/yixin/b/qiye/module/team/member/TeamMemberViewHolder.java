/*
 * Binds a NIM TeamMember into the contacts_item layout. inflate finds the head and name views.
 * refresh looks up the member's team display name in TeamDataCache by team id and account, and
 * loads the avatar by account.
 */
package im.yixin.b.qiye.module.team.member;

import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.qiye.R;

public class TeamMemberViewHolder extends BaseViewHolder {

    private HeadImageView headImage;
    private TextView nameView;

    @Override
    protected void inflate() {
        headImage = (HeadImageView) view.findViewById(R.id.contacts_item_head);
        nameView = (TextView) view.findViewById(R.id.contacts_item_name);
    }

    @Override
    protected void refresh(Object item) {
        // The item must be a TeamMember; any other type throws ClassCastException.
        TeamMember member = (TeamMember) item;
        nameView.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount()));
        headImage.loadAvatar(member.getAccount());
    }

    @Override
    protected int getResId() {
        return R.layout.contacts_item;
    }
}
