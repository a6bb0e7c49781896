/*
 * Lists the members of one team as selectable contacts. provide wraps each PhoneTeamMemberContact
 * from query in a ContactItem of kind 3. query walks the team's members from TeamDataCache, looks
 * each account up in ContactsDataCache and skips members with no contact record. It keeps those
 * whose real name or name matches the keyword. A null query keeps every member that has a record.
 */
package im.yixin.b.qiye.module.contact.provider;

import android.text.TextUtils;

import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.search.StringMatcher;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.PhoneTeamMemberContact;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;

import java.util.ArrayList;
import java.util.List;

public class SelectPhoneTeamMemberProvider {

    public final static List<BaseContactItem> provide(SearchQuery query, String teamId) {
        List<PhoneTeamMemberContact> memberContacts = query(query, teamId);
        List<BaseContactItem> items = new ArrayList<>(memberContacts.size());
        for (PhoneTeamMemberContact contact : memberContacts) {
            items.add(createTeamMemberItem(contact));
        }
        return items;
    }

    private static BaseContactItem createTeamMemberItem(PhoneTeamMemberContact contact) {
        return new ContactItem(contact, 3);
    }

    private final static List<PhoneTeamMemberContact> query(SearchQuery query, String teamId) {
        List<TeamMember> teamMembers = TeamDataCache.getInstance().getTeamMembers(teamId);
        List<PhoneTeamMemberContact> temp = new ArrayList<>();
        for (TeamMember teamMember : teamMembers) {
            // The contact record is needed because PhoneTeamMemberContact is built from both the
            // team member and its contact.
            Contact userInfo = ContactsDataCache.getInstance().getContact(teamMember.getAccount());
            if (userInfo == null) {
                continue;
            }
            // hitContactBindMobile only delegates to hitContacts, so members are matched by real
            // name and name, not by any phone number.
            if (query == null || hitContactBindMobile(userInfo, query)) {
                temp.add(new PhoneTeamMemberContact(teamMember, userInfo));
            }

            // A search stops at 50 members. Without a query nothing is capped.
            if (temp.size() >= 50 && query != null) {
                break;
            }
        }

        return temp;
    }

    private static boolean hitContactMobile(Contact contact, SearchQuery query) {
        return hitContacts(contact, query) || StringMatcher.match(query.mode, contact.getMobile(),
                query.keyword);
    }

    private static boolean hitContactBindMobile(Contact contact, SearchQuery query) {
        return hitContacts(contact, query);
    }

    /**
     * With a non-null query an empty keyword matches nothing. Real name is checked before name,
     * and the first match ends the check.
     */
    private final static boolean hitContacts(Contact contact, SearchQuery query) {
        if (query == null || TextUtils.isEmpty(query.keyword)) {
            return false;
        } else {
            String nickname = contact.getName();
            String realName = contact.getRealName();
            return StringMatcher.match(query.mode, realName, query.keyword)
                    || StringMatcher.match(query.mode, nickname, query.keyword);
        }
    }
}
