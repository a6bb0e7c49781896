/*
 * Wraps a TeamMember as a contact row. The display name comes from TeamDataCache, and the real and
 * remark names come from ContactsDataCache by the member's account.
 */
package im.yixin.b.qiye.module.team.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;

/**
 * A member of a team as a contact row (type 3). The id is the member's account; the name is the
 * team nickname, else the person's name.
 */
public class TeamMemberContact implements IContact {

    private final TeamMember teamMember;

    public TeamMemberContact(TeamMember teamMember) {
        this.teamMember = teamMember;
    }

    public TeamMember getTeamMember() {
        return teamMember;
    }

    @Override
    public String getContactId() {
        return teamMember.getAccount();
    }

    @Override
    public String getDisplayName() {
        // If the team's members are not cached, this may make TeamDataCache load the whole member
        // list from the IM service.
        return TeamDataCache.getInstance().getTeamMemberDisplayName(teamMember.getTid(), teamMember.getAccount());
    }

    @Override
    public String getRealName() {
        Contact contact = ContactsDataCache.getInstance().getContact(teamMember.getAccount());
        // Uses the contact's real name, else the display name; for example, an account with no
        // contact entry returns its display name, which may be the account itself.
        return contact != null && !TextUtils.isEmpty(contact.getRealName()) ? contact.getRealName() : getDisplayName();
    }

    @Override
    public String getNickName() {
        Contact contact = ContactsDataCache.getInstance().getContact(teamMember.getAccount());
        // The remark name, or null when the account has no contact.
        return contact != null ? contact.getRemarkName() : null;
    }

    @Override
    public int getContactType() {
        return 3;
    }
}
