/*
 * Keeps up to 1024 phone contacts in memory, keyed by contact id, and falls back to a full query
 * of the phone number provider when a lookup misses. A miss loads every contact the provider
 * returns into the cache and then retries the same key, so one lookup can fill the whole cache.
 * Listing all contacts always queries the provider and skips the cache.
 */
package im.yixin.b.qiye.module.contact;

import android.text.TextUtils;
import android.util.LruCache;

import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.provider.PhoneNumberDataProvider;

import java.util.List;

public class PhoneContactsDataCache {
    private PhoneContactsDataCache() {
    }

    public static class Holder {
        static final PhoneContactsDataCache INSTANCE = new PhoneContactsDataCache();
    }

    public static PhoneContactsDataCache getInstance() {
        return PhoneContactsDataCache.Holder.INSTANCE;
    }

    /**
     * Capacity counts entries, because sizeOf is not overridden, so the least recently used
     * contact is evicted once more than 1024 are stored.
     */
    private LruCache<String, PhoneContact> phoneContactLruCache = new LruCache<>(1024);

    /**
     * 添加一组联系人
     */
    public void addPhoneContacts(List<PhoneContact> pataList) {
        for (int i = 0; i <pataList.size() ; i++) {
            PhoneContact contact = pataList.get(i);
            if (contact != null) {
                addPhoneContact(contact);
            }
        }
    }

    /**
     * 添加一个联系人
     */
    public void addPhoneContact(PhoneContact contact) {
        if (contact == null) {
            return;
        }
        // The key is the contact id, so callers of getPhoneContactByNum must pass that id.
        String contactNum = contact.getContactId();
        synchronized (phoneContactLruCache) {
            phoneContactLruCache.put(contactNum, contact);
        }
    }

    /**
     * 获取PhoneContact
     */
    public PhoneContact getPhoneContactByNum(String contactNum) {
        if (TextUtils.isEmpty(contactNum)) {
            return null;
        }
        PhoneContact phoneContact = phoneContactLruCache.get(contactNum);
        if(phoneContact != null){
            return phoneContact;
        }
        //如果未查到concat
        List<PhoneContact> contactsList = PhoneNumberDataProvider.query(null);
        addPhoneContacts(contactsList);
        return  phoneContactLruCache.get(contactNum);
    }

    /**
     * 获取 所有PhoneContact
     */
    public List<PhoneContact> getAllPhoneContact() {
        return PhoneNumberDataProvider.query(null);
    }
}
