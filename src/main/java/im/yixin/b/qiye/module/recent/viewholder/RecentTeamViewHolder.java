package im.yixin.b.qiye.module.recent.viewholder;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.qiye.R;

/**
 * One team conversation: the team picture instead of a person's avatar.
 */
public class RecentTeamViewHolder extends RecentContactViewHolder {

    @Override
    protected void loadAvatar(RecentContact recent) {
        avatar.setImageResource(R.drawable.nim_avatar_group);
    }
}
