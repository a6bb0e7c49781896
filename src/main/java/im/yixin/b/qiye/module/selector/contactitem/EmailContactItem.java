/*
 * Binds a contact row that always shows the contact's email as the second title, loads the avatar
 * by user ID, and adds a hidden marker when the hide switch is 2 and the current user may not see
 * the contact.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.graphics.drawable.Drawable;
import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.qiye.R;

// 显示邮箱的联系人选择项


public class EmailContactItem extends BaseSelectViewHolder {
    @Override
    protected void bindContact(ContactDataAdapter adapter, int position, ContactItem item) {
        // The item's contact must be a ContactsContact, or this cast throws.
        ContactsContact contactsAccountData = (ContactsContact) item.getContact();

        // Cleared so that the nickname line shows only what the highlighter writes under a query.
        nicknameSecond.setText("");
        // Both branches show the email; they differ only in the name line, plain display name
        // versus query highlighting.
        if (hasQuery(adapter)) {
            ContactNameHighlighter.highlightName(nameText, nicknameSecond, contactsAccountData.getRealName(),
                    contactsAccountData.getNickName(), null,false);
            secondTitle.setText(contactsAccountData.getContact().getEmail());
            secondTitle.setVisibility(View.VISIBLE);
        } else {
            nameText.setText(contactsAccountData.getDisplayName());
            secondTitle.setText(contactsAccountData.getContact().getEmail());
            secondTitle.setVisibility(View.VISIBLE);
        }
        avatar.loadAvatar(contactsAccountData.getContact().getUserId());

        // 隐藏开关开启且当前用户无权查看该联系人时，显示已隐藏标记
        if ( AppConfig.getHideSwitch() == 2
                && !VisiblePermissionHelper.visible(contactsAccountData.getContact())) {
            this.rightText.setVisibility(View.VISIBLE);
            // Passes the resource ID directly, and TextView resolves the string itself.
            this.rightText.setText(R.string.has_hidden);
            Drawable drawable = context.getResources().getDrawable(R.drawable.often_contact_hide);
            // setCompoundDrawables needs these bounds to draw the icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.rightText.setCompoundDrawables(null, null, drawable, null);
            this.rightText.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
        } else {
            this.rightText.setVisibility(View.GONE);
        }
    }
}
