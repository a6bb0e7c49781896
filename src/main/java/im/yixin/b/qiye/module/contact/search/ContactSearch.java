/*
 * Holds the keyword predicates used by contact, team and phone searches; each one delegates to
 * StringMatcher.match with the query's mode and keyword. hitContacts tests a directory contact in
 * a fixed order and stops at the first hit: real name, name, email, position, department names,
 * the bound mobile when it is marked visible, then the landline plus extension. The hitInfo
 * methods also return the matched text and the ranges from StringMatcher.matchRanges, packed in
 * HitInfo so a row can highlight them. Most predicates return false for a null query or empty
 * keyword, but hitTeam and hitTeamMember read the query without that check.
 */
package im.yixin.b.qiye.module.contact.search;

import android.text.TextUtils;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.search.StringMatcher;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.sip.helper.PbxPhoneKit;

import java.util.List;

public class ContactSearch {

    /**
     * Result of hitInfo: which field matched, that field's text, and the match ranges exactly as
     * StringMatcher.matchRanges returned them.
     */
    public static final class HitInfo {
        public final Type type;
        public final String text;
        public final int[] range;

        public HitInfo(Type t, String txt, int[] rg) {
            type = t;
            text = txt;
            range = rg;
        }

        public enum Type {
            Account,
            Name
        }
    }

    // team search
    public final static boolean hitTeam(Team team, SearchQuery query) {
        // Matching uses the name displayed for the team, as computed by ContactNameHighlighter,
        // rather than a stored field.
        String name = ContactNameHighlighter.getTeamDisplayName(team);
        return StringMatcher.match(query.mode, name, query.keyword);
    }

    // contact search
    public final static boolean hitContacts(Contact contact, SearchQuery query) {
        if (query == null || TextUtils.isEmpty(query.keyword)) {
            return false;
        }

        String nickname = contact.getName();
        String realName = contact.getRealName();
        String email = contact.getEmail();
        String title = contact.getPosition();
        boolean hit = StringMatcher.match(query.mode, realName, query.keyword)
                || StringMatcher.match(query.mode, nickname, query.keyword)
                || StringMatcher.match(query.mode, email, query.keyword)
                || StringMatcher.match(query.mode, title, query.keyword);

        // 搜索部门
        if (!hit) {
            // Department ids are resolved through DepartmentDataCache. Ids with no cached
            // department are skipped, and the first matching department name ends the loop.
            List<Contact.DepInfo> infos = contact.getDepInfos();
            if (infos != null) {
                for (Contact.DepInfo depInfo : infos) {
                    Department department = DepartmentDataCache.getInstance().getDepartment(
                            depInfo.getDepId());
                    if (department != null) {
                        if (StringMatcher.match(query.mode, department.getName(), query.keyword)) {
                            hit = true;
                            break;
                        }
                    }
                }
            }
        }

        // 搜索绑定的手机号
        if (!hit) {
            // The bound mobile is searched only when its visibility flag is 1, so a contact whose
            // flag differs is not found by that number.
            hit = contact.getIsMobileVisible() == 1
                    && StringMatcher.match(query.mode, contact.getBindMobile(), query.keyword);
        }

        //搜索固话
        if (!hit) {
            String pbxPhone = contact.getPbxPhone();
            if (!TextUtils.isEmpty(pbxPhone)) {
                // The landline is normalised by PbxPhoneKit, then the extension is appended with
                // no separator, so a keyword spanning both parts can match the joined string.
                pbxPhone = PbxPhoneKit.convertPbxPhone(pbxPhone);
                String pbxExtPhone = contact.getPbxExtPhone();
                if (!TextUtils.isEmpty(pbxExtPhone)) {
                    pbxPhone += pbxExtPhone;
                }
                hit = StringMatcher.match(query.mode, pbxPhone, query.keyword);
            }
        }

        return hit;
    }

    public final static boolean hitPhoneContact(TelContact contact, SearchQuery query) {
        if (query == null || TextUtils.isEmpty(query.keyword)) {
            return false;
        }

        String nickname = contact.getName();
        String phone = contact.getPhone();

        boolean hit = StringMatcher.match(query.mode, nickname, query.keyword)
                || StringMatcher.match(query.mode, phone, query.keyword);

        return hit;
    }

    /**
     * Unlike hitPhoneContact this ignores the name and tells callers whether the number itself
     * matched.
     */
    public final static boolean hitPhoneNum(TelContact contact, SearchQuery query) {
        if (query == null || TextUtils.isEmpty(query.keyword)) {
            return false;
        }

        String phone = contact.getPhone();
        boolean hit = StringMatcher.match(query.mode, phone, query.keyword);

        return hit;
    }

    // common search
    public final static boolean hitText(String src, SearchQuery query) {
        if (query == null || TextUtils.isEmpty(query.keyword)) {
            return false;
        }

        String nickname = src;
        return StringMatcher.match(query.mode, nickname, query.keyword);
    }

    public final static boolean hitTeamMember(TeamMember member, SearchQuery query) {
        String nickname = member.getTeamNick();
        Contact contact = ContactsDataCache.getInstance().getContact(member.getAccount());
        if (contact == null) {
            return false;
        }
        String contactRealName = contact.getRealName();
        String email = contact.getEmail();

        // An email exactly equal to the keyword counts as a hit before any mode-based matching is
        // tried.
        if (TextUtils.equals(query.keyword, email)) {
            return true;
        }

        return StringMatcher.match(query.mode, nickname, query.keyword)
                || StringMatcher.match(query.mode, contact.getName(), query.keyword)
                || StringMatcher.match(query.mode, contactRealName, query.keyword)
                || StringMatcher.match(query.mode, email, query.keyword);
    }

    public final static HitInfo hitInfo(final IContact contact, final SearchQuery query) {
        // 2 为群组
        if (contact.getContactType() == 2) {
            return hitInfoTeamContact(contact, query);
        } else {
            return hitInfoContact(contact, query);
        }
    }

    public static final HitInfo hitInfoTeamContact(IContact contact, SearchQuery query) {
        String displayName = contact.getDisplayName();

        // A null range means no match, so the method returns null instead of a HitInfo.
        int[] range = StringMatcher.matchRanges(query.mode, displayName, query.keyword);
        if (range != null) {
            return new HitInfo(HitInfo.Type.Name, displayName, range);
        }

        return null;
    }

    public static final HitInfo hitInfoContact(IContact contact, SearchQuery query) {
        String displayName = contact.getDisplayName();

        int[] range = StringMatcher.matchRanges(query.mode, displayName, query.keyword);
        if (range != null) {
            return new HitInfo(HitInfo.Type.Name, displayName, range);
        }

        return null;
    }
}
