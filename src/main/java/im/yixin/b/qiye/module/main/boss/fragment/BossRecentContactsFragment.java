/*
 * Narrows the inherited recent-contacts list to one session type, set through setSessionType. Only
 * matching rows are enabled and get their normal holders; other rows get OtherSessionViewHolder.
 * Each refresh also enables and recolors the activity's ignore-all button by whether a matching
 * contact has unread messages.
 */
package im.yixin.b.qiye.module.main.boss.fragment;

import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.common.util.CollectionUtils;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.qiye.module.recent.RecentContactsFragment;
import im.yixin.b.qiye.module.recent.viewholder.RecentContactViewHolder;
import im.yixin.b.qiye.module.recent.viewholder.OtherSessionViewHolder;
import im.yixin.b.qiye.module.recent.viewholder.RecentTeamViewHolder;
import im.yixin.qiye.R;

/**
 * 最近联系人
 */

public class BossRecentContactsFragment extends RecentContactsFragment {

    private SessionTypeEnum sessionType;

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public boolean enabled(int position) {
        // A row is clickable only if its index is in range and its session type equals the chosen
        // one.
        return CollectionUtils.isValidIndex(recentContacts, position) && recentContacts.get(position).getSessionType() == sessionType;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        // Matching team sessions get the team holder, and other matching types get the contact
        // holder; non-matching rows get OtherSessionViewHolder.
        if (CollectionUtils.isValidIndex(recentContacts, position)) {
            SessionTypeEnum type = recentContacts.get(position).getSessionType();
            if (type == sessionType) {
                if (type == SessionTypeEnum.Team) {
                    return RecentTeamViewHolder.class;
                } else {
                    return RecentContactViewHolder.class;
                }
            } else {
                return OtherSessionViewHolder.class;
            }
        }
        // An out-of-range index falls back to the contact holder.
        return RecentContactViewHolder.class;
    }

    @Override
    protected void refreshRecents() {
        // The unread scan runs on the list as it stands before super.refreshRecents. Any matching
        // contact with a positive unread count enables the button; otherwise it is disabled and
        // drawn in the other grey.
        boolean hasRead = false;
        for (RecentContact contact : recentContacts) {
            if (contact.getUnreadCount() > 0 && contact.getSessionType() == sessionType) {
                hasRead = true;
                break;
            }
        }
        super.refreshRecents();
        if (getActivity() != null) {
            TextView ignoreAll = (TextView) getActivity().findViewById(R.id.btn_ignore_all);
            ignoreAll.setEnabled(hasRead);
            ignoreAll.setTextColor(getResources().getColor(hasRead ? R.color.color_grey_666666 : R.color.color_grey_77666666));
        }
    }

    /**
     * Marks each contact of the chosen type as a chatting account, one call per contact, then ends
     * with a call passing "all" and SessionTypeEnum.None, so that is the last value set.
     */
    public void updateChattingAccount() {
        // 设置当前聊天状态
        for (RecentContact contact : recentContacts) {
            if (contact.getSessionType() == sessionType) {
                NIMClient.getService(MsgService.class).setChattingAccount(contact.getContactId(), contact.getSessionType());
            }
        }
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }
}
