/*
 * Process-wide selection state for a contact picker, held in one lazily created instance. Phone
 * contacts and external contacts are toggled into one map, keyed by contact id or by mobile
 * number, and the typed getters later split that map back out by class. A separate id set and a
 * meeting-user list are kept alongside it. clearSelection resets all three, so it should run
 * before a new selection starts or stale entries carry over.
 */
package im.yixin.contact.qiye.module.selector;

import android.text.TextUtils;

import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.sip.SipMeetingUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SelectedContactsHolder {
    
    /**
     * Keys are contact ids for PhoneContact and mobile numbers for ExternContact, so a phone
     * contact and an external contact with the same string share one slot.
     */
    private HashMap<String, Object> selectedItems = new HashMap<>();
    /**
     * Independent of selectedItems: it is filled only through addSelectedIds and read only by
     * isIdSelected.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    private List<SipMeetingUser> meetingUsers;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final SelectedContactsHolder INSTANCE = new SelectedContactsHolder();
    }

    public static SelectedContactsHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean hasSelectedItem(String id) {
        return selectedItems.containsKey(id);
    }

    /**
     * Returns true only when the item was added. Removing it, an unsupported type, a null item or
     * an empty id all return false, so false alone does not mean the item was deselected.
     */
    public boolean toggleSelectedItem(Object item) {
        String id = null;
        if (item instanceof PhoneContact) {
            id = ((PhoneContact)item).getContactId();
        } else if (item instanceof ExternContact) {
            id = ((ExternContact)item).getMobile();
        }
        
        if (!TextUtils.isEmpty(id)) {
            if (hasSelectedItem(id)) {
                selectedItems.remove(id);
                return false;
            } else {
                selectedItems.put(id, item);
                return true;
            }
        }
        return false;
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public boolean isIdSelected(String id) {
        return selectedIds.contains(id);
    }

    public void addSelectedIds(Collection<String> ids) {
        selectedIds.addAll(ids);
    }

    public void clearSelection() {
        selectedItems.clear();
        selectedIds.clear();
        if (meetingUsers != null) {
            meetingUsers = null;
        }
    }

    public ArrayList<PhoneContact> getPhoneContacts() {
        ArrayList<PhoneContact> contacts = new ArrayList<>();
        for (Object item : selectedItems.values()) {
            if (item instanceof PhoneContact) {
                contacts.add((PhoneContact)item);
            }
        }
        return contacts;
    }

    public ArrayList<ExternContact> getExternContacts() {
        ArrayList<ExternContact> contacts = new ArrayList<>();
        for (Object item : selectedItems.values()) {
            if (item instanceof ExternContact) {
                contacts.add((ExternContact)item);
            }
        }
        return contacts;
    }

    public void setMeetingUsers(List<SipMeetingUser> meetingUsers) {
        this.meetingUsers = meetingUsers;
    }

    public List<SipMeetingUser> getMeetingUsers() {
        return meetingUsers;
    }
}
