/*
 * Treats a Contact as a phone-number entry. Its identity switches to the bound mobile depending on
 * whether the contact has a user id and on its mobile visibility flag. isPhoneEnable combines the
 * same inputs with the country code.
 */
package im.yixin.b.qiye.module.contact.model;

import android.text.TextUtils;

public class DepartNumberContactsContact extends ContactsContact {
    public DepartNumberContactsContact(Contact contact) {
        super(contact);
    }

    public boolean isPhoneEnable() {
        if (isActive()) {
            if (getContact().getIsMobileVisible() == 2) {//手机号码不公开
                return false;
            } else {
                return isInternationalNumber();
            }
        } else {
            // A contact without a user id also needs a non-empty bound mobile to be enabled.
            return isInternationalNumber() && !TextUtils.isEmpty(getContact().getBindMobile());
        }
    }

    public boolean isInternationalNumber() {
        return TextUtils.isEmpty(getContact().getCountryCode()) || "86".equals(getContact().getCountryCode());
    }

    public boolean isActive() {
        return !TextUtils.isEmpty(getContact().getUserId());
    }

    /**
     * Example: with a user id and visibility flag 1, the bound mobile is returned; with flag 0 or
     * 2, the user id is returned. Without a user id, the bound mobile is returned, or the contact
     * id when none is bound. Because the inherited equals and hashCode use this id, entries
     * sharing a bound mobile compare equal.
     */
    @Override
    public String getContactId() {
        if (isActive()){
            if (getContact().getIsMobileVisible() == 2 || getContact().getIsMobileVisible() == 0){
                return super.getContactId();
            }else {
                return getContact().getBindMobile();
            }
        }else {
            if (TextUtils.isEmpty(getContact().getBindMobile())){
                return super.getContactId();
            }else {
                return getContact().getBindMobile();
            }
        }
    }
}
