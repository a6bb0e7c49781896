/*
 * Binds a recent-session row: the display name, then an avatar chosen by session kind. Team
 * sessions, the file assistant and all other contacts each get a different image.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.view.View;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.qiye.module.recent.RecentContactData;
import im.yixin.qiye.R;

// 最近会话选择项


public class RecentSessionItem extends BaseSelectViewHolder {
    @Override
    protected void bindContact(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact itacimpl = item.getContact();

        nameText.setText(itacimpl.getDisplayName());
        // The item's contact must be a RecentContactData, or this cast throws.
        if (((RecentContactData) item.getContact()).getRecentContact().getSessionType() == SessionTypeEnum.Team) {
            avatar.setImageResource(R.drawable.icon_group);
        }else if(AppContextHolder.getFileAssistantId().equals(itacimpl.getContactId())){
            avatar.setImageResource(R.drawable.file_assist_head);
            if(teamTypeText != null) {
                teamTypeText.setVisibility(View.GONE);
            }
        }else {
            avatar.loadAvatar(itacimpl.getContactId());
            if(teamTypeText != null) {
                teamTypeText.setVisibility(View.GONE);
            }
        }


    }
}
