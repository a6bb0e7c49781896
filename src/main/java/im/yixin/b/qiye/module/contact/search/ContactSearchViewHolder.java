/*
 * Renders one contact row in search results on top of the base ContactViewHolder. refresh lets the
 * base class bind the row. Then, for contacts that are not special accounts, it replaces the
 * description line with the names of the contact's current departments, and it always shows the
 * margin divider. addChildViewClick routes the call and message buttons to one item-child
 * listener, passing the row's position and item.
 */
package im.yixin.b.qiye.module.contact.search;

import android.text.TextUtils;
import android.view.View;

import im.yixin.b.qiye.module.app.AppDataManager;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.viewholder.ContactViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.OnItemChildClickListener;
import im.yixin.qiye.R;

import java.util.List;

public class ContactSearchViewHolder extends ContactViewHolder {
    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        super.refresh(adapter, position, item);
        IContact contact = item.getContact();
        if (!isSpecialAccount(contact)) {
            // Any contact that is not a special account is treated as a ContactsContact; the cast
            // depends on that.
            ContactsContact contactsContact = (ContactsContact) contact;
            //重设科室
            List<Contact.DepInfo> depInfos = contactsContact.getContact().getDepInfos();
            if (depInfos != null && depInfos.size() > 0) {
                desc.setVisibility(View.VISIBLE);
                String depMent = "";
                for (int i = 0; i < depInfos.size(); i++) {
                    Department department = DepartmentDataCache.getInstance().getDepartment(depInfos.get(i).getDepId());
                    // A department is listed only when it is cached with state 1 and the contact's
                    // membership state is 1 or 5; other memberships add nothing.
                    if (department != null && department.getState() == 1 && (depInfos.get(i).getState() == 1 || depInfos.get(i).getState() == 5)) {
                        // Names are joined with the ideographic comma "、". Two departments A and B
                        // build "A、B、", and the substring below drops the trailing separator to
                        // give "A、B".
                        depMent += department.getName() + "、";
                    }

                }
                if (!TextUtils.isEmpty(depMent)) {
                    desc.setText(depMent.substring(0, depMent.length() - 1));
                } else {
                    // If no department qualified, the line is hidden rather than shown empty.
                    desc.setVisibility(View.GONE);
                }
                // 隐藏科室
                if (contactsContact.getContact() != null && AppDataManager.getInstance().isContactHidden(contactsContact.getContact().getGuid())) {
                    desc.setVisibility(View.GONE);
                }
            } else {
                desc.setVisibility(View.GONE);
            }
        }

        // The margin divider is made visible for every row, special accounts included.
        marginDivider.setVisibility(View.VISIBLE);
    }

    protected boolean isSpecialAccount(IContact contact) {
        return SpecialContactEnum.isSpecialAccount(contact.getContactId());
    }

    @Override
    public void addChildViewClick(final OnItemChildClickListener listener, final int position, final ContactItem item) {
        // With no listener the buttons are left untouched.
        if (listener == null) {
            return;
        }
        // Both buttons call the same callback, which receives the clicked view so it can tell call
        // and message apart.
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position, item);
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, position, item);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_item_70dp;
    }

    @Override
    protected boolean useWaterMark() {
        return false;
    }
}
