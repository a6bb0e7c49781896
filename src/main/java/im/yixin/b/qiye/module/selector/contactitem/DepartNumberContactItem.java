/*
 * Binds a department member in a phone-number selector. The parent PhoneContactItem fills in the
 * name and avatar. This class then sets the second title to department names under a search, may
 * override it with a number-status label, and marks contacts hidden from the current user. The
 * item's contact must be a DepartNumberContactsContact.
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
import im.yixin.b.qiye.module.contact.model.DepartNumberContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.qiye.R;

import java.util.List;

/*
* 部门成员选择项
* 显示所属部门和号码状态
* */

public class DepartNumberContactItem extends PhoneContactItem {
    @Override
    protected void bindContact(ContactDataAdapter adapter, int position, ContactItem item) {
        // The parent hides the second title for this contact type, so everything below decides
        // whether it comes back.
        super.bindContact(adapter, position, item);
        DepartNumberContactsContact departNumberContactsContact = (DepartNumberContactsContact) item.getContact();
        Contact contact = departNumberContactsContact.getContact();
        if (hasQuery(adapter)) {
            List<Contact.DepInfo> depInfos = departNumberContactsContact.getContact().getDepInfos();
            if (depInfos != null && depInfos.size() > 0) {
                secondTitle.setVisibility(View.VISIBLE);
                // Names are joined with "、" and the trailing mark is removed, so "A、B、" becomes
                // "A、B". The same filter applies: department state 1 and membership state 1 or 5.
                String depnames = "";
                for (int i = 0; i < depInfos.size(); i++) {
                    Department department = DepartmentDataCache.getInstance().getDepartment(depInfos.get(i).getDepId());
                    if (department != null && department.getState() == 1
                            && (depInfos.get(i).getState() == 1 || depInfos.get(i).getState() == 5)) {

                        depnames += department.getName() + "、";
                    }
                }
                if (!TextUtils.isEmpty(depnames)) {
                    secondTitle.setText(depnames.substring(0, depnames.length() - 1));
                } else {
                    // When no department qualifies, the second title is hidden.
                    secondTitle.setVisibility(View.GONE);
                }


            } else {
                secondTitle.setVisibility(View.GONE);
            }
        } else {
            secondTitle.setVisibility(View.GONE);
        }

        int type = departNumberContactsContact.getContact().getIsMobileVisible();
        // Phone-enabled contacts keep the department line and return here. For them, the hide
        // marker below is neither shown nor cleared on this bind.
        if (departNumberContactsContact.isPhoneEnable()){
            return;
        }
        // For contacts that are not phone-enabled, a status label replaces the department names.
        // Active ones get the auto_gen_stringid765 string when mobile visibility type is 2.
        // Otherwise they get the auto_gen_stringid766 string, unless the number is international,
        // in which case the department line stays.
        if (departNumberContactsContact.isActive()) {
            if (type == 2) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid765));
            } else if (!departNumberContactsContact.isInternationalNumber()) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid766));
            }
        } else {
            // Inactive contacts get the auto_gen_stringid765 string when no mobile is bound, and
            // the auto_gen_stringid766 string for a bound non-international number.
            if (TextUtils.isEmpty(departNumberContactsContact.getContact().getBindMobile())) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid765));
            } else {
                if (!departNumberContactsContact.isInternationalNumber()) {
                    secondTitle.setVisibility(View.VISIBLE);
                    secondTitle.setText(AppContextHolder.getString(R.string.auto_gen_stringid766));
                }
            }
        }


        // 隐藏开关开启且当前用户无权查看该联系人时，显示已隐藏标记
        if (AppConfig.getHideSwitch() == 2
                && !VisiblePermissionHelper.visible(contact)) {
            this.rightText.setVisibility(View.VISIBLE);
            this.rightText.setText(AppContextHolder.getString(R.string.has_hidden));

            Drawable drawable = context.getResources().getDrawable(R.drawable.often_contact_hide);
            // Bounds must be set before setCompoundDrawables, which uses them as given.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.rightText.setCompoundDrawables(null, null, drawable, null);
            this.rightText.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
        } else {
            this.rightText.setVisibility(View.GONE);
        }
    }
}
