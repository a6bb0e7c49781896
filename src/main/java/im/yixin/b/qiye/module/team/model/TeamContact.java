/*
 * Wraps a Team as a contact row of type 2, using the team's display name as both display name and
 * real name, with no nickname.
 */
package im.yixin.b.qiye.module.team.model;

import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;

/**
 * A team as a contact row (type 2).
 */
public class TeamContact implements IContact {

    private final Team team;

    /**
     * The team is not checked for null. getContactId and getTeamMemberCount need a non-null team,
     * while getDisplayName returns "" for a null one.
     */
    public TeamContact(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }

    public int getTeamMemberCount() {
        return team.getMemberCount();
    }

    @Override
    public String getContactId() {
        return team.getId();
    }

    @Override
    public String getDisplayName() {
        return ContactNameHighlighter.getTeamDisplayName(team);
    }

    @Override
    public String getRealName() {
        return getDisplayName();
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public int getContactType() {
        return 2;
    }
}
