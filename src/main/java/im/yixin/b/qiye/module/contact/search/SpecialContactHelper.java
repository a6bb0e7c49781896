/*
 * Turns the fixed SpecialContactEnum entries into contact rows for people search and for the
 * frequent-contacts list. Both paths go through toContact, which copies the enum's guid, user id
 * and name into a Contact with state 1. The frequent flag is re-read and re-parsed from AppConfig
 * on every isOften call, so a stored change shows at once.
 */
package im.yixin.b.qiye.module.contact.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed non-person contacts (assistants, system notices, mail...) as contact rows. Whether one
 * is a frequent contact is kept locally (AppConfig special contacts: guid → 1 frequent, 2 not).
 */
public class SpecialContactHelper {

    /**
     * Adds to a people search the special contacts whose name matches the query.
     */
    public static void filterSpecialContact(List<ContactsContact> contacts, SearchQuery query) {
        // Without a non-empty keyword nothing is added, so an empty search never lists all the
        // special contacts.
        if (contacts == null || query == null || TextUtils.isEmpty(query.keyword)) {
            return;
        }
        for (SpecialContactEnum special : SpecialContactEnum.values()) {
            // A special contact is skipped when its name does not match or when a row with its
            // user id is already in the list, so one found by the normal search is not added
            // twice.
            if (!ContactSearch.hitText(special.getName(), query) || contains(contacts, special.getUserId())) {
                continue;
            }
            contacts.add(new ContactsContact(toContact(special)));
        }
    }

    /**
     * The special contacts marked frequent, as rows of the frequent-contacts list.
     */
    public static List<BaseContactItem> getSpecialOftenContact() {
        List<BaseContactItem> items = new ArrayList<>();
        // Rows come out in the enum's declaration order.
        for (SpecialContactEnum special : SpecialContactEnum.values()) {
            if (isOften(special)) {
                items.add(new ContactItem(new ContactsContact(toContact(special)), 1));
            }
        }
        return items;
    }

    public static boolean isOften(SpecialContactEnum special) {
        if (special == null) {
            return false;
        }
        String json = AppConfig.getSpecialContacts();
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // A parse failure throws a RuntimeException and counts as not frequent. A guid absent
            // from the map makes getIntValue return 0, so only a stored 1 means frequent, and both
            // 2 and absent read as false.
            JSONObject states = JSONObject.parseObject(json);
            return states != null && states.getIntValue(special.getGuid()) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Contact toContact(SpecialContactEnum special) {
        Contact contact = new Contact();
        contact.setGuid(special.getGuid());
        contact.setUserId(special.getUserId());
        contact.setName(special.getName());
        contact.setState(1);
        return contact;
    }

    private static boolean contains(List<ContactsContact> contacts, String userId) {
        for (ContactsContact contact : contacts) {
            // A row's contact id is compared with the special user id. TextUtils.equals treats two
            // nulls as equal.
            if (TextUtils.equals(contact.getContactId(), userId)) {
                return true;
            }
        }
        return false;
    }
}
