/*
 * Binds a frequent-contact row with call and message buttons on top of ContactViewHolder's
 * binding. refresh shows the plain name. For a row that is neither the current account nor a
 * special contact, it adds a "hidden" tag when isVisibleContact holds, and then sets the dividers
 * and background. addChildViewClick uses the same isVisibleContact test to disable the buttons
 * instead of wiring them.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.qiye.R;

/**
 * 常用联系人
 */
public class OftenContactViewHolder extends ContactViewHolder {

    @Override
    public void refresh(ContactDataAdapter contactAdapter, final int position, final ContactItem t) {
        super.refresh(contactAdapter, position, t);
        // Assumes the item wraps a ContactsContact; its inner Contact supplies the name, ids and
        // visibility check.
        Contact contact = ((ContactsContact) t.getContact()).getContact();
        name.setText(contact.getName());
        mSecondName.setText("");
        if (!TextUtils.equals(AppContextHolder.getCurrentAccount(), contact.getUserId())) {
            if (SpecialContactEnum.getSpecialContactByUid(contact.getUserId())==null) {
                // A tagged row shrinks the name to 4 ems to leave room for the tag; untagged rows
                // allow 6.
                if (!TextUtils.isEmpty(contact.getGuid()) && isVisibleContact(contact)){ // 隐藏
                    right.setVisibility(View.VISIBLE);
                    right.setText(AppContextHolder.getString(R.string.has_hidden));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.often_contact_hide);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    right.setCompoundDrawables(null, null, drawable, null);
                    right.setCompoundDrawablePadding(DensityUtils.dpToPx(8));
                    right.setTextColor(Color.parseColor("#cccccc"));
                    name.setMaxEms(4);
                } else {
                    right.setVisibility(View.GONE);
                    name.setMaxEms(6);
                }
                // Reads the previous row, so this branch expects a row above the contact.
                if (contactAdapter.getItem(position - 1) instanceof LabelItem) { // 分组上头
                    top_margin_divider.setVisibility(View.VISIBLE);
                } else {
                    top_margin_divider.setVisibility(View.GONE);
                }
                // Overrides refreshDivider's choice: these rows always show the indented divider
                // and use the fixed selector background.
                marginDivider.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.contact_list_item_selecter);
            } else {
                // Special contacts and the user's own row only hide the tag; the dividers and
                // background stay as super.refresh left them.
                right.setVisibility(View.GONE);
            }
        } else {
            right.setVisibility(View.GONE);
        }
    }

    @Override
    public void addChildViewClick(final OnItemChildClickListener listener, final int position, final ContactItem t) {
        if (listener == null) {
            return;
        }
        Contact contact = ((ContactsContact) t.getContact()).getContact();
        // When the test holds, the buttons are made non-clickable and no new handlers are
        // attached.
        if (isVisibleContact(contact)) {
            iv_call.setClickable(false);
            iv_message.setClickable(false);
            return;
        } else {
            iv_call.setClickable(true);
            iv_message.setClickable(true);
        }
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

    /**
     * True only when the visible mode is 2 and VisiblePermissionHelper returns false for the
     * contact.
     */
    private boolean isVisibleContact(Contact contact) {
        return AppConfig.getVisibleMode() == 2
                && !VisiblePermissionHelper.visible(contact);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_item_call;
    }
}
