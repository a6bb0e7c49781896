/*
 * Builds the frequent-contacts section. Contacts read through ContactTableHelper are de-duplicated
 * by guid and wrapped as type 1 ContactItems. SpecialContactHelper's entries are added after them,
 * and label items close the list. When the login uid is 0, it returns an empty list without
 * labels.
 */
package im.yixin.b.qiye.module.contact.provider;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItemFactory;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.search.SpecialContactHelper;
import im.yixin.qiye.module.recent.RecentFileAssist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OftenContactsDataProvider {

    public static List<BaseContactItem> provider() {
        if (AppConfig.getLoginUid() == 0L) {
            return new ArrayList<>(0);
        }

        List<BaseContactItem> data = new ArrayList<>();
        List<ContactsContact> contactsContacts = query();
        boolean showAssist = AppConfig.isShowFileAssist();
        for (ContactsContact contactsContact : contactsContacts) {
            // Entries for which RecentFileAssist.isCurrentAccount is true are dropped unless
            // AppConfig.isShowFileAssist is set.
            if (RecentFileAssist.isCurrentAccount(contactsContact.getContactId()) && !showAssist) {
                continue;
            }
            data.add(new ContactItem(contactsContact, 1));
        }

        data.addAll(SpecialContactHelper.getSpecialOftenContact());

        // The empty-state label is added only when neither contacts nor special entries produced
        // rows. The often-contact label is appended in every case, so a logged-in result is never
        // empty.
        if (data.size() == 0) {
            data.add(LabelItemFactory.createOftenContactEmpty());
        }

        data.add(LabelItemFactory.createOftenContact());
        return data;
    }

    private static List<ContactsContact> query() {
        List<Contact> oftenContacts = ContactTableHelper.getOftenContacts();
        List<ContactsContact> result = new ArrayList<>(oftenContacts.size());
        Set<Object> dup = new HashSet<>();
        for (Contact contact : oftenContacts) {
            // HashSet.add returns false for a guid already seen, so the first contact with each
            // guid is kept and later ones are dropped. The order from getOftenContacts is
            // preserved.
            if (dup.add(contact.getGuid())) {
                //去重
                result.add(new ContactsContact(contact));
            }
        }
        return result;
    }
}
