package im.yixin.b.qiye.module.team.model;

import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * A team member row whose contact type is its row type: 3 in the selector, 196609 (owner or
 * manager) and 196610 (other members) in the team's member list.
 */
public class TeamMemberRowContact extends TeamMemberContact {

    private final int type;

    public TeamMemberRowContact(TeamMember teamMember, int type) {
        super(teamMember);
        this.type = type;
    }

    @Override
    public int getContactType() {
        return type;
    }
}
