/*
 * Shows a contact row with call and message buttons, built on ContactViewHolder's binding. refresh
 * runs the parent's binding first and then overrides the avatar and text. In global search mode it
 * highlights the names and lists the contact's qualifying departments under them. Outside search
 * it shows only the display name. Both buttons forward clicks to an OnItemChildClickListener with
 * the row position and item.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.text.TextUtils;
import android.view.View;

import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 联系人
 */
public class ContactListViewHolder extends ContactViewHolder {

    @Override
    public void refresh(ContactDataAdapter contactAdapter, final int position, final ContactItem t) {
        super.refresh(contactAdapter, position, t);
        // Assumes every item given to this holder wraps a ContactsContact; any other contact type
        // fails this cast.
        ContactsContact contact = (ContactsContact) t.getContact();
        // Replaces whatever avatar super.refresh chose with the one for the wrapped contact's user
        // id.
        head.setAccount(contact.getContact().getUserId());
        boolean searchState = isSearchState(contactAdapter);
        if (searchState) {
            ContactNameHighlighter.setHlightText(name, mSecondName, t.getContact().getRealName(), t.getContact().getNickName(), null, false);

            List<Contact.DepInfo> info = contact.getContact().getDepInfos();
            if (info != null && info.size() > 0) {
                desc.setVisibility(View.VISIBLE);
                String departments = "";
                // A department is listed only if the cache has it, its state is 1, and the
                // contact's membership state is 1 or 5. For example, two qualifying departments A
                // and B build "A、B、".
                for (int i = 0; i < info.size(); i++) {
                    Department d = DepartmentDataCache.getInstance().getDepartment(info.get(i).getDepId());
                    if (d != null && d.getState() == 1) {
                        if (info.get(i).getState() == 1 || info.get(i).getState() == 5) {
                            departments += d.getName() + "、";
                        }
                    }
                }
                // When no department qualifies, desc is hidden.
                if (!TextUtils.isEmpty(departments)) {
                    // Drops the trailing single-character separator, so "A、B、" becomes "A、B".
                    desc.setText(departments.substring(0, departments.length() - 1));
                } else {
                    desc.setVisibility(View.GONE);
                }
            } else {
                desc.setVisibility(View.GONE);
            }
        } else {
            // Outside search, the highlighter's output from super.refresh is overwritten with the
            // plain display name, and the second line is cleared.
            name.setText(contact.getDisplayName());
            mSecondName.setText("");
            desc.setVisibility(View.GONE);
        }

        // This layout never shows the right-hand text.
        right.setVisibility(View.GONE);
    }

    @Override
    public void addChildViewClick(final OnItemChildClickListener listener, final int position, final ContactItem t) {
        // With no listener, no click handlers are set on the buttons.
        if (listener == null) {
            return;
        }

        // Both buttons pass their own view as v, so the listener tells a call from a message by
        // the view.
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position, t);
            }
        });

        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position, t);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.contacts_item_call;
    }
}
