/*
 * Renders one cell of a team member grid, where each item is a TeamMemberAdapter.ItemInfo. The
 * item's MemberMode picks one of three looks: an add tile, an all-members tile, or a real member.
 * Taps on the add and all tiles go to the owning TeamMemberAdapter's listener and callback. Taps
 * on a member tile report the item's subtitle through the OnMemberClickListener set on this
 * holder. inflate binds the head and name views, and refresh rebinds them for each item.
 */
package im.yixin.b.qiye.module.team.member;

import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.team.adapter.TeamMemberAdapter;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.qiye.R;

public class MemberInfoViewHolder extends BaseViewHolder {

    private HeadImageView headImage;
    private TextView nameView;
    /**
     * Item last bound by refresh; the member click handler reads its subtitle at tap time, so the
     * tap follows the current binding.
     */
    private TeamMemberAdapter.ItemInfo memberItem;
    /**
     * Optional; while null, taps on a member tile do nothing.
     */
    protected OnMemberClickListener listener;

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public interface OnMemberClickListener {
        void onMemberClick(String account);
    }

    @Override
    protected int getResId() {
        return R.layout.member_info_item;
    }

    @Override
    protected MultiTypeAdapter getAdapter() {
        return getMemberAdapter();
    }

    /**
     * Narrows the base adapter to TeamMemberAdapter, so the cast fails if this holder is hosted by
     * any other adapter type.
     */
    protected TeamMemberAdapter getMemberAdapter() {
        return (TeamMemberAdapter) super.getAdapter();
    }

    @Override
    protected void inflate() {
        headImage = (HeadImageView) view.findViewById(R.id.iv_head);
        nameView = (TextView) view.findViewById(R.id.tv_name);
    }

    @Override
    protected void refresh(Object item) {
        memberItem = (TeamMemberAdapter.ItemInfo) item;
        // Clears the previous avatar first because the holder is reused, and the add and all tiles
        // show only a background resource.
        headImage.resetImage();
        if (memberItem.getType() == TeamMemberAdapter.MemberMode.ADD) {
            nameView.setText(AppContextHolder.getString(R.string.create_normal_team));
            headImage.setBackgroundResource(R.drawable.member_add);
            // Each branch installs a fresh click listener, which replaces the handler a previous
            // item left on the reused view.
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMemberAdapter().getListener().openMemberSelector();
                }
            });
        } else if (memberItem.getType() == TeamMemberAdapter.MemberMode.ALL) {
            nameView.setText("");
            headImage.setBackgroundResource(R.drawable.member_all);
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMemberAdapter().getCallback().openMemberList();
                }
            });
        } else {
            // Title goes where TeamMemberViewHolder passes a team id, and subtitle where it passes
            // the account; subtitle is also the avatar key and the click payload.
            nameView.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(memberItem.getTitle(), memberItem.getSubtitle()));
            headImage.loadAvatar(memberItem.getSubtitle());
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberClick(memberItem.getSubtitle());
                    }
                }
            });
        }
    }
}
