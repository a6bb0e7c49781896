/*
 * Searches the cached device phone contacts and turns the hits into list rows. provider wraps each
 * PhoneContact returned by query in a ContactItem of kind 6. query walks PhoneContactCache and
 * keeps contacts whose name or number matches. When the number itself matched, it records the
 * keyword on the contact, and it builds each contact's T9 code before adding it.
 */
package im.yixin.b.qiye.module.contact.provider;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.util.phone.PhoneContactCache;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.search.ContactSearch;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberDataProvider {


    /**
     * 提供手机联系人
     */
    public static List<BaseContactItem> provider(SearchQuery query){
        List<BaseContactItem> items = new ArrayList<>();
        List<PhoneContact> phoneContacts = query(query);
        for (PhoneContact phoneContact : phoneContacts){
            items.add(createContactItem(phoneContact));
        }
        return items;
    }

    private static BaseContactItem createContactItem(PhoneContact contact) {
        return new ContactItem(contact, 6);
    }

    /**
     * A null query returns every cached contact with no cap, while a non-null query stops once 50
     * hits are collected.
     */
    public static List<PhoneContact> query(SearchQuery query){
        List<PhoneContact> searchResult = new ArrayList<>();
        List<TelContact> telContacts = PhoneContactCache.getInstance().getContacts();
        for (TelContact telContact : telContacts){
            if(query==null || ContactSearch.hitPhoneContact(telContact,query)){
               PhoneContact phoneContact  = new PhoneContact(telContact);
               // hitPhoneNum returns false for a null query, so searchNum stays unset when
               // everything is listed; it is set only when the number itself, not just the name,
               // matched.
               if(ContactSearch.hitPhoneNum(telContact, query)) {
                   phoneContact.searchNum = query.keyword;
               }
               phoneContact.genT9Code();
               searchResult.add(phoneContact);
            }
            if (query!=null && searchResult.size()>=50)
                break;
        }
        return searchResult;
    }
}
