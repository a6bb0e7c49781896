/*
 * Builds the frequent-contacts section of a picker. provider returns an empty list when the
 * current corp id is 0. Otherwise it wraps each row from query in a ContactItem of kind 1 and,
 * with no keyword, appends the frequent-contacts label after them. query reads frequent contacts
 * from the table and filters them by visible permission unless visible mode is 1. It then matches
 * the rest against the query, drops duplicate guids and wraps each one.
 */
package im.yixin.b.qiye.module.contact.provider;

import android.text.TextUtils;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItemFactory;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartNumberContactsContact;
import im.yixin.b.qiye.module.contact.search.ContactSearch;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectOftenContactsDataProvider {


    /**
     * 提供常用联系人
     */
    public static List<BaseContactItem> provider(SearchQuery query, boolean isSoftInputShow) {
        if (AppConfig.getCurrentCorpId() == 0) {
            return new ArrayList<>(0);
        }
        List<BaseContactItem> items = new ArrayList<>();
        List<ContactsContact> contacts = query(query, isSoftInputShow);
        for (ContactsContact contact : contacts) {
            items.add(new ContactItem(contact, 1));
        }
        if (items.size() > 0) {
            if (query == null || TextUtils.isEmpty(query.keyword)) { // 无搜索状态下才显示常用联系人标签
                items.add(LabelItemFactory.createOftenContact());
            }
        }
        return items;
    }

    private static List<ContactsContact> query(SearchQuery query, boolean isSoftInputShow) {
        List<ContactsContact> temp = new ArrayList<>();
        List<Contact> oftenContacts = ContactTableHelper.getOftenContacts();
        // Visible mode 1 skips the permission filter entirely and keeps every frequent contact
        // from the table.
        if (AppConfig.getVisibleMode() != 1) {
            // The cache's ignore flag is saved first. It is forced off for a null query, so
            // filterVisible applies the permission rule when everything is listed. It is then
            // restored, so other callers of the shared cache see the prior setting.
            boolean ignore = ContactTreeCache.getInstance().isIgnoreVisiblePermission();
            if (query == null) {
                ContactTreeCache.getInstance().ignoreVisiblePermission(false);
            }
            oftenContacts = VisiblePermissionHelper.filterVisible(oftenContacts, query);
            ContactTreeCache.getInstance().ignoreVisiblePermission(ignore);
        }
        Set<String> existedSet = new HashSet<>();
        for (Contact contact : oftenContacts) {
            if (query == null || ContactSearch.hitContacts(contact, query)) {
                // Set.add returns false for a guid already seen, so a contact listed twice keeps
                // only its first entry.
                if (existedSet.add(contact.getGuid())) {
                    // While the soft input is shown each hit is wrapped as
                    // DepartNumberContactsContact; otherwise a plain ContactsContact is used.
                    temp.add(isSoftInputShow ? new DepartNumberContactsContact(contact) : new ContactsContact(contact));
                }
            }
            // With a query, collection stops at 50 wrapped contacts; a null query is never capped.
            if (query != null && temp.size() >= 50)
                break;
        }
        return temp;
    }
}
