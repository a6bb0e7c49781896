/*
 * Builds the people rows for a contact list from the in-memory caches. provider runs a search over
 * active and not-yet-active contacts when the query has a keyword, and otherwise lists the direct
 * members of one department from the contact tree. Each person is wrapped by wrap, as a
 * number-bearing row when all is set. Pinned department members become TopContactItem rows that
 * name their own group and order among themselves by pin time. A separator is appended when the
 * department also has visible sub-departments.
 */
package im.yixin.b.qiye.module.contact.provider;

import android.text.TextUtils;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.SeperateItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartNumberContactsContact;
import im.yixin.b.qiye.module.contact.search.ContactSearch;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.tree.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * People rows (type 1): with a keyword, the company's people matching it (at most 50); without,
 * the members of one department, pinned ones in GROUP_CONTACTS_TOP. With all set the rows carry
 * the members' phone numbers (DepartNumberContactsContact).
 */
public class ContactsDataProvider {

    private static final int SEARCH_MAX = 50;

    /**
     * A null query or an empty keyword means department mode; with a keyword, depId is ignored.
     */
    public static List<BaseContactItem> provider(String depId, SearchQuery query, boolean all) {
        if (query != null && !TextUtils.isEmpty(query.keyword)) {
            return search(query, all);
        }
        return members(depId, all);
    }

    private static List<BaseContactItem> search(SearchQuery query, boolean all) {
        List<Contact> contacts = ContactsDataCache.getInstance().getAllContacts();
        // Not-yet-active people are searched as well as active ones.
        contacts.addAll(ContactsDataCache.getInstance().getNotActiveAllContacts());
        // Visibility is applied before matching, so hidden people never count toward the cap.
        contacts = VisiblePermissionHelper.filterVisible(contacts, query);

        List<BaseContactItem> items = new ArrayList<>();
        Set<String> added = new HashSet<>();
        for (Contact contact : contacts) {
            // Set.add returns false for a guid already seen, so a person found twice appears only
            // once.
            if (!ContactSearch.hitContacts(contact, query) || !added.add(contact.getGuid())) {
                continue;
            }
            items.add(new ContactItem(wrap(contact, all), 1));
            // Stops at 50 rows; later matches are dropped.
            if (items.size() >= SEARCH_MAX) {
                break;
            }
        }
        return items;
    }

    private static List<BaseContactItem> members(String depId, boolean all) {
        List<BaseContactItem> items = new ArrayList<>();
        // An empty id or "0" gives no rows.
        if (TextUtils.isEmpty(depId) || "0".equals(depId)) {
            return items;
        }
        Node department = ContactTreeCache.getInstance().getNode(depId);
        if (department == null) {
            return items;
        }

        // When the department itself is visible, every member is listed; otherwise only members
        // whose own current visibility is set.
        boolean departmentVisible = department.getVisible() != 0;
        boolean hasDepartments = false;
        for (Node child : department.getChildNodes()) {
            // Sub-departments give no rows here; they only decide whether the separator is added.
            if (child.getType() == Node.TYPE_DEPARTMENT) {
                hasDepartments |= child.getCurrentVisible() != 0;
                continue;
            }
            if (!departmentVisible && child.getCurrentVisible() == 0) {
                continue;
            }
            // User nodes come from the active cache; any other non-department node is looked up
            // among not-yet-active people.
            Contact contact = child.getType() == Node.TYPE_USER
                    ? ContactsDataCache.getInstance().getContactFromCache(child.getId())
                    : ContactsDataCache.getInstance().getNotActiveContact(child.getId());
            // People missing from the cache are skipped.
            if (contact == null) {
                continue;
            }
            Contact.DepInfo depInfo = findDepInfo(contact, depId);
            // Only the entry for this very department counts: a person pinned in another
            // department is an ordinary row here.
            if (depInfo != null && depInfo.getTop() == 1) {
                items.add(createTopItem(wrap(contact, all), depInfo.getTopTime()));
            } else {
                items.add(new ContactItem(wrap(contact, all), 1));
            }
        }
        // A band between the sub-departments and the people of this department.
        if (hasDepartments && !items.isEmpty()) {
            // Added last, with type -8, in its own named group.
            items.add(new SeperateItem(-8, "GROUP_SEPERATE_CON_DEP"));
        }
        return items;
    }

    private static ContactsContact wrap(Contact contact, boolean all) {
        // With all set, rows carry the members' phone numbers.
        return all ? new DepartNumberContactsContact(contact) : new ContactsContact(contact);
    }

    private static Contact.DepInfo findDepInfo(Contact contact, String depId) {
        List<Contact.DepInfo> depInfos = contact.getDepInfos();
        if (depInfos == null) {
            return null;
        }
        for (Contact.DepInfo depInfo : depInfos) {
            // TextUtils.equals treats two nulls as equal and never throws on null.
            if (TextUtils.equals(depId, depInfo.getDepId())) {
                return depInfo;
            }
        }
        return null;
    }

    /**
     * A member pinned to the top of the department; pinned members keep the order they were
     * pinned in.
     */
    private static BaseContactItem createTopItem(ContactsContact contact, final long topTime) {
        return new TopContactItem(contact, topTime);
    }

    private static final class TopContactItem extends ContactItem {

        /**
         * When the member was pinned; earlier pins sort first.
         */
        private final long topTime;

        TopContactItem(ContactsContact contact, long topTime) {
            super(contact, 1);
            this.topTime = topTime;
        }

        @Override
        public String belongsGroup() {
            return "GROUP_CONTACTS_TOP";
        }

        @Override
        public int compareTo(ContactItem another) {
            if (another instanceof TopContactItem) {
                // Two pinned rows compare by pin time, e.g. 100 before 200.
                return Long.compare(topTime, ((TopContactItem) another).topTime);
            }
            // Against any other row, the normal contact ordering applies.
            return super.compareTo(another);
        }
    }
}
