/*
 * Binds a directory contact row whose second line is always the contact's email. The name is plain
 * or, during a search, highlighted from real name and nickname, and the avatar loads by user id.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.view.View;

import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;

public class EmailOnlyViewHolder extends BaseSelectViewHolder {

    @Override
    protected void bindContact(final ContactDataAdapter adapter, final int position, ContactItem item) {
        IContact contact = item.getContact();
        nicknameSecond.setText("");
        if (!hasQuery(adapter)) {
            nameText.setText(contact.getDisplayName());
        } else {
            ContactNameHighlighter.highlightName(nameText, nicknameSecond, contact.getRealName(), contact.getNickName(), null, false);
        }

        // The contact must be a ContactsContact; any other type fails this cast.
        ContactsContact contactsContact = (ContactsContact) contact;
        avatar.loadAvatar(contactsContact.getContact().getUserId());
        secondTitle.setText(contactsContact.getContact().getEmail());
        secondTitle.setVisibility(View.VISIBLE);
    }
}
