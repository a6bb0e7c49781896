package im.yixin.b.qiye.module.team.provider;

import android.text.TextUtils;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.ItemTypes;
import im.yixin.b.qiye.module.contact.search.ContactSearch;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.model.TeamMemberRowContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one team as rows, those matching the query when it has a keyword.
 */
public class TeamMemberProvider {

    /**
     * Rows of type 3, for the selector.
     */
    public static List<BaseContactItem> provide(SearchQuery query, String teamId) {
        return load(query, teamId, false);
    }

    /**
     * With byRole, owner and managers come as 196609 and the others as 196610 (the team's member
     * list); without, all as 3.
     */
    public static List<BaseContactItem> loadMembers(SearchQuery query, String teamId, boolean byRole) {
        return load(query, teamId, byRole);
    }

    private static List<BaseContactItem> load(SearchQuery query, String teamId, boolean byRole) {
        List<BaseContactItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(teamId)) {
            return items;
        }
        boolean searching = query != null && !TextUtils.isEmpty(query.keyword);
        for (TeamMember member : TeamDataCache.getInstance().getTeamMemberList(teamId)) {
            if (searching && !ContactSearch.hitTeamMember(member, query)) {
                continue;
            }
            int type = ItemTypes.TEAM_MEMBER;
            if (byRole) {
                type = member.getType() == TeamMemberType.Owner || member.getType() == TeamMemberType.Manager
                        ? ItemTypes.TEAM_MEMBERS.TEAM_MEMBER_MANAGER : ItemTypes.TEAM_MEMBERS.TEAM_MEMBER_NORMAL;
            }
            items.add(new MemberItem(new TeamMemberRowContact(member, type), type));
        }
        return items;
    }

    /**
     * The owner sorts before the managers; otherwise by name.
     */
    private static final class MemberItem extends ContactItem {

        MemberItem(TeamMemberRowContact contact, int type) {
            super(contact, type);
        }

        @Override
        public int compareTo(ContactItem another) {
            if (another instanceof MemberItem) {
                int role = ((TeamMemberRowContact) getContact()).getTeamMember().getType().getValue();
                int otherRole = ((TeamMemberRowContact) another.getContact()).getTeamMember().getType().getValue();
                if (role != otherRole) {
                    return role - otherRole;
                }
            }
            return super.compareTo(another);
        }
    }
}
