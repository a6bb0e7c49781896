/*
 * Binds one selectable contact row: it fills the name, avatar and second title, marks contacts
 * hidden from the current user, then draws the selection checkbox. bindContact shows the email
 * and, under an active search query, swaps it for a joined list of the contact's departments.
 * updateCheckBox2 runs last and reads the selection state from the adapter, which must be a
 * ContactSelectAdapter.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.selector.adapter.ContactSelectAdapter;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 显示邮箱和所属部门的联系人选择项
 */
public class DepInfoContactItem extends BaseSelectViewHolder {


    @Override
    protected void bindContact(ContactDataAdapter adapter, int position, ContactItem item) {
        // The item's contact must be a ContactsContact, or this cast throws.
        ContactsContact contactsAccountData = (ContactsContact) item.getContact();
        // Cleared first because only the query branch writes the nickname line, through the
        // highlighter.
        nicknameSecond.setText("");
        // Without a query, the second title is hidden again further down. Under a query, the email
        // set here remains only when no department name qualifies.
        if (!hasQuery(adapter)) {
            nameText.setText(contactsAccountData.getDisplayName());
            secondTitle.setText(contactsAccountData.getContact().getEmail());
            secondTitle.setVisibility(View.VISIBLE);
        } else {
            secondTitle.setVisibility(View.VISIBLE);
            secondTitle.setText(contactsAccountData.getContact().getEmail());
            ContactNameHighlighter.highlightName(nameText, nicknameSecond, contactsAccountData.getRealName(),
                    contactsAccountData.getNickName(), null,false);
        }

        if (hasQuery(adapter)) {
            List<Contact.DepInfo> depInfos = contactsAccountData.getContact().getDepInfos();
            if (depInfos != null && depInfos.size() > 0) {
                secondTitle.setVisibility(View.VISIBLE);
                // Each qualifying name is followed by "、", and the last mark is cut after the
                // loop. For example, departments A and B give "A、B、", then "A、B".
                String depnames = "";
                for (int i=0 ; i < depInfos.size(); i++) {
                    Department department = DepartmentDataCache.getInstance().getDepartment(depInfos.get(i).getDepId());
                    // A department counts only if it is found in the cache with state 1 and the
                    // contact's membership state is 1 or 5. Others are skipped without adding a
                    // separator.
                    if (department != null && department.getState() == 1
                            && (depInfos.get(i).getState() == 1 || depInfos.get(i).getState() == 5)) {
                        depnames += department.getName()+"、";
                    }
                }
                // If nothing qualified, the string stays empty and the email set above stays
                // visible.
                if (!TextUtils.isEmpty(depnames)) {
                    secondTitle.setText(depnames.substring(0, depnames.length() - 1));
                }
            } else {
                // With no department records at all, the second title is hidden, email included.
                secondTitle.setVisibility(View.GONE);
            }
        } else {
            secondTitle.setVisibility(View.GONE);
        }

        avatar.loadAvatar(contactsAccountData.getContact().getUserId());


        // 隐藏开关开启且当前用户无权查看该联系人时，显示已隐藏标记
        if (AppConfig.getHideSwitch() == 2
                && !VisiblePermissionHelper.visible(contactsAccountData.getContact())) {
            this.rightText.setVisibility(View.VISIBLE);
            this.rightText.setText(AppContextHolder.getString(R.string.has_hidden));

            Drawable drawable = context.getResources().getDrawable(R.drawable.often_contact_hide);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.rightText.setCompoundDrawables(null, null, drawable, null);
            this.rightText.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
        } else {
            this.rightText.setVisibility(View.GONE);
        }

        updateCheckBox2(adapter, position, item);
    }

    /**
     * Chooses the checkbox look in priority order: selected-and-disabled,
     * not-selected-but-disabled, selected, then unselected. In single-select mode the checkbox is
     * hidden.
     */
    private void updateCheckBox2(ContactDataAdapter adapter, int position, ContactItem item) {
        ContactSelectAdapter selectAdapter = (ContactSelectAdapter) adapter;
        multiSelect = selectAdapter.isMulti();

        // checkbox
        if (multiSelect) {
            boolean show = false;
            if (adapter instanceof ContactSelectAdapter) {
                show = ((ContactSelectAdapter) adapter).isSelectedNoActive(position);
            }
            checkBox.setVisibility(View.VISIBLE);

            if (selectAdapter.isSelectedDisabled(item)) {
                // This first case leaves the row background as it is; the other three reset it to
                // defaultBackground.
                checkBox.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
            } else if (selectAdapter.isNotSelectedDisabled(item)) {
                getView().setBackgroundDrawable(defaultBackground);
                checkBox.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_disable);
            } else if (show) {
                getView().setBackgroundDrawable(defaultBackground);
                checkBox.setBackgroundResource(R.drawable.ic_selected_blue);
            } else {
                getView().setBackgroundDrawable(defaultBackground);
                checkBox.setBackgroundResource(R.drawable.ic_unselected_gray);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }
}
