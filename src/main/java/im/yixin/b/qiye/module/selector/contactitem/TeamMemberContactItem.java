/*
 * Binds a team member row. Without a search query it shows the plain display name; with one, it
 * highlights the real name, nickname and team nickname. It then loads the avatar by contact ID.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.b.qiye.module.team.model.TeamMemberRowContact;

// 群成员选择项


public class TeamMemberContactItem extends BaseSelectViewHolder {
    @Override
    protected void bindContact(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact itacimpl = item.getContact();
        // Cleared first so that a nickname line from an earlier bind does not linger when the
        // highlighter is not called.
        nicknameSecond.setText("");
        if(!hasQuery(adapter)) {
            nameText.setText(itacimpl.getDisplayName());
        } else {
            // Only contact types 3, 196609 and 196610 are highlighted, and they must be
            // TeamMemberRowContact for the cast. With a query, other types leave nameText unchanged.
            if(itacimpl.getContactType() == 3 || itacimpl.getContactType() == 196609 || itacimpl.getContactType() == 196610){
                TeamMemberRowContact teamMemberContact = (TeamMemberRowContact) itacimpl;
                ContactNameHighlighter.highlightName(nameText, nicknameSecond, itacimpl.getRealName(),
                        itacimpl.getNickName(), teamMemberContact.getTeamMember().getTeamNick(),true);
            }
        }
        // Loaded for every contact type, whichever name branch ran.
        avatar.loadAvatar(itacimpl.getContactId());
    }
}
