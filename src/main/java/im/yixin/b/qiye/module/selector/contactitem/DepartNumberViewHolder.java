/*
 * Adds a phone-number hint to the directory contact row. After ContactsViewHolder binds the name,
 * avatar and department line, the second line may be replaced by one of two fixed strings, chosen
 * from the contact's phone state.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.text.TextUtils;
import android.view.View;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.DepartNumberContactsContact;
import im.yixin.qiye.R;

public class DepartNumberViewHolder extends ContactsViewHolder {

    @Override
    protected void bindContact(final ContactDataAdapter adapter, final int position, ContactItem item) {
        super.bindContact(adapter, position, item);

        // The item must hold a DepartNumberContactsContact.
        DepartNumberContactsContact contact = (DepartNumberContactsContact) item.getContact();
        int phoneState = contact.getContact().getIsMobileVisible();
        // When the phone is enabled, the row keeps whatever second line the parent set.
        if (contact.isPhoneEnable()) {
            return;
        }

        // Active contacts use the mobile-visibility value, where 2 picks the first string;
        // inactive ones pick it when no bound mobile exists. In both cases the second string
        // appears only for non-international numbers, and an international number keeps the
        // parent's line.
        if(contact.isActive()) {
            if (phoneState == 2) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid765));
            } else if (!contact.isInternationalNumber()) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid766));
            }
        } else {
            if (TextUtils.isEmpty(contact.getContact().getBindMobile())) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid765));
            } else if (!contact.isInternationalNumber()) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid766));
            }
        }
    }
}
