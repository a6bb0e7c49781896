/*
 * Adapts a Contact to IContact, using the user id as identity when it is set and the contact id
 * otherwise. equals and hashCode follow that same id, so two wrappers for the same person match in
 * sets and lists.
 */
package im.yixin.b.qiye.module.contact.model;

import android.text.TextUtils;

import im.yixin.b.qiye.module.contact.IContact;

public class ContactsContact implements IContact {
    private Contact contact;

    public ContactsContact(Contact contact) {
        this.contact = contact;
    }

    @Override
    public String getContactId() {
        return TextUtils.isEmpty(contact.getUserId()) ? contact.getContactId() : contact.getUserId();
    }

    @Override
    public String getDisplayName() {
        return contact.getName();
    }

    @Override
    public String getRealName() {
        return contact.getRealName();
    }

    @Override
    public String getNickName() {
        return contact.getRemarkName();
    }

    public Contact getContact() {
        return contact;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContactsContact) {
            return TextUtils.equals(getContactId(), ((ContactsContact) obj).getContactId());
        }
        // Objects that are not ContactsContact fall back to identity comparison. Subclasses are
        // compared through their own getContactId overrides.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Null and empty ids both hash to 0; equal non-empty ids share String.hashCode.
        return TextUtils.isEmpty(getContactId()) ? 0 : getContactId().hashCode();
    }

    @Override
    public int getContactType() {
        return 1;
    }
}
