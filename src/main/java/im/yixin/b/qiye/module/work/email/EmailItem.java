/*
 * Wraps an Email so the inbox can show it as a contact row: the mail id is the contact id, the
 * subject the display name, and the sender both real and nick name.
 */
package im.yixin.b.qiye.module.work.email;

import im.yixin.b.qiye.module.contact.IContact;

/**
 * A mail as a row of the inbox list.
 */
public class EmailItem implements IContact {
    public static final int CONTACT_TYPE = 0x3e0;

    private final Email email;

    public EmailItem(Email email) {
        this.email = email;
    }

    public Email getEmail() {
        return email;
    }

    @Override
    public String getContactId() {
        return email.getMid();
    }

    @Override
    public String getDisplayName() {
        return email.getSubject();
    }

    @Override
    public String getRealName() {
        return email.getFrom();
    }

    @Override
    public String getNickName() {
        return email.getFrom();
    }

    @Override
    public int getContactType() {
        return CONTACT_TYPE;
    }
}
