/*
 * Searches the external contacts held in ContactsDataCache, the current user's list and the
 * company list together, first by mobile number and then by name. query returns the ExternalWrap
 * hits themselves. provider turns them into ContactItems of type 9 in the same order.
 */
package im.yixin.b.qiye.module.contact.provider;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.search.ContactSearch;

import java.util.ArrayList;
import java.util.List;

public class ExternalContactDataProvider {

    public static List<BaseContactItem> provider(SearchQuery query) {

        List<BaseContactItem> contactItems = new ArrayList<>();
        for (ExternalWrap externalWrap : query(query)) {
            contactItems.add(createContactItem(externalWrap));
        }

        return contactItems;
    }

    /**
     * 对外联系人搜索方法
     * @param query
     * @return
     */
    public static List<ExternalWrap> query(SearchQuery query) {
        List<ExternalWrap> externalWraps = new ArrayList<>();

        List<ExternContact> curUserExternContactList = ContactsDataCache.getInstance().getLocalExternContacts();
        List<ExternContact> companyExternContactList = ContactsDataCache.getInstance().getCompanyExternContacts();
        // Company contacts are appended after the user's own list, so the user's contacts are
        // checked first and fill the first places under the cap.
        curUserExternContactList.addAll(companyExternContactList);
        for (ExternContact externContact : curUserExternContactList) {
            // The mobile test runs first and records the keyword as searchNum. A contact matching
            // only by name is wrapped without it, and a contact matching both is added once.
            if (ContactSearch.hitText(externContact.getMobile(), query)) {
                ExternalWrap externalWrap = new ExternalWrap(externContact);
                externalWrap.setSearchNum(query.keyword);
                externalWraps.add(externalWrap);
            } else if (ContactSearch.hitText(externContact.getName(), query)) {
                externalWraps.add(new ExternalWrap(externContact));
            }
            // For a null query the size check is skipped, so no cap is applied.
            if (query == null) {
                continue;
            }
            // The cap applies to mobile and name matches alike.
            if (externalWraps.size() >= 50) {
                break;
            }
        }
        return externalWraps;
    }

    private static BaseContactItem createContactItem(ExternalWrap externalWrap) {
        return new ContactItem(externalWrap, 9);
    }

}
