/*
 * Binds a selector row for a directory contact, loading the avatar by user id. The name is the
 * plain display name, or a highlighted real name and nickname while a search query is active. Only
 * during a search does the second line list the contact's departments, built from
 * DepartmentDataCache.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.text.TextUtils;
import android.view.View;

import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;

import java.util.List;

public class ContactsViewHolder extends BaseSelectViewHolder {

    @Override
    protected void bindContact(final ContactDataAdapter adapter, final int position, ContactItem item) {
        IContact contact = item.getContact();
        // Cleared first so a reused row keeps no second nickname when the highlighter is not
        // called.
        nicknameSecond.setText("");
        if (!hasQuery(adapter)) {
            nameText.setText(contact.getDisplayName());
        } else {
            ContactNameHighlighter.highlightName(nameText, nicknameSecond, contact.getRealName(), contact.getNickName(), null, false);
        }

        // The contact must be a ContactsContact; any other IContact type fails this cast.
        ContactsContact contactsContact = (ContactsContact) contact;
        avatar.loadAvatar(contactsContact.getContact().getUserId());

        if (hasQuery(adapter)) {
            List<Contact.DepInfo> deps = contactsContact.getContact().getDepInfos();
            String depNames = "";
            if (deps != null && deps.size() > 0) {
                secondTitle.setVisibility(View.VISIBLE);
                for (int i = 0; i < deps.size(); i++) {
                    Department department = DepartmentDataCache.getInstance().getDepartment(deps.get(i).getDepId());
                    // A department name is kept only when its cached department has state 1 and
                    // the contact's entry for it has state 1 or 5. Departments missing from the
                    // cache are skipped.
                    if (department != null && department.getState() == 1) {
                        if (deps.get(i).getState() == 1 || deps.get(i).getState() == 5) {
                            depNames += (department.getName() + "、");
                        }
                    }
                }
                if (!TextUtils.isEmpty(depNames)) {
                    // Drop the trailing separator: two kept departments A and B build "A、B、",
                    // which is shown as "A、B".
                    secondTitle.setText(depNames.substring(0, depNames.length() - 1));
                } else {
                    secondTitle.setVisibility(View.GONE);
                }
            } else {
                secondTitle.setVisibility(View.GONE);
            }
        } else {
            secondTitle.setVisibility(View.GONE);
        }
    }
}
