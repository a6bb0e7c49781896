/*
 * Binds a team row with its display name, a default group avatar and the member count on the
 * right.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.view.View;

import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.qiye.R;

// 群组选择项，显示群人数


public class TeamContactItem extends BaseSelectViewHolder {
    @Override
    protected void bindContact(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact itacimpl = item.getContact();

        nameText.setText(itacimpl.getDisplayName());
        // Sets the view background, not the image, to the default group avatar.
        avatar.setBackgroundResource(R.drawable.ic_group_avatar_def);
        rightText.setVisibility(View.VISIBLE);
        // Only TeamContact supplies a count; for example, 12 members gives "12人". Other types show
        // rightText with its previous text.
        if (itacimpl instanceof TeamContact) {
            TeamContact contact = (TeamContact) itacimpl;
            rightText.setText(contact.getTeamMemberCount()+"人");
        }
    }
}
