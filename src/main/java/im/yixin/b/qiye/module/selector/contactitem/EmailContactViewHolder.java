/*
 * Reuses the default selector row and, for directory contacts only, shows their email as the
 * second line, overriding the hidden line DefaultContactViewHolder sets. Other contact types keep
 * the parent's second line.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.view.View;

import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ContactsContact;

public class EmailContactViewHolder extends DefaultContactViewHolder {

    @Override
    protected void bindContact(final ContactDataAdapter adapter, final int position, ContactItem item) {
        super.bindContact(adapter, position, item);

        IContact contact = item.getContact();
        if (contact instanceof ContactsContact) {
            ContactsContact contactsContact = (ContactsContact) contact;

            secondTitle.setVisibility(View.VISIBLE);
            secondTitle.setText(contactsContact.getContact().getEmail());
        }
    }
}
