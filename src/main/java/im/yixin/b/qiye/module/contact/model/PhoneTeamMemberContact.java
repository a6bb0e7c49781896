/*
 * Extends a team member entry with its Contact for a phone-book group-member list. The id becomes
 * the bound mobile when the visibility flag is 1, and isPhoneEanble combines the visibility flag
 * with the country code.
 */
package im.yixin.b.qiye.module.contact.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.module.team.model.TeamMemberContact;

/**
 * Description: 电话本-群组-成员
 */
public class PhoneTeamMemberContact extends TeamMemberContact {
    private Contact contact;

    public PhoneTeamMemberContact(TeamMember member, Contact contact) {
        super(member);
        this.contact = contact;
    }

    public boolean isInternationalNumber() {
        return TextUtils.isEmpty(getContact().getCountryCode()) || "86".equals(getContact().getCountryCode());
    }

    public boolean isPhoneEanble() {
        // Unlike DepartNumberContactsContact, there is no user-id check here. Any flag other than
        // 2 with an empty or "86" country code is enabled.
        if (getContact().getIsMobileVisible() == 2) {//手机号码不公开
            return false;
        } else {
            return isInternationalNumber();
        }
    }

    @Override
    public String getContactId() {
        return getContact().getIsMobileVisible() == 1 ? getContact().getBindMobile() : super.getContactId();
    }

    public Contact getContact() {
        return contact;
    }
}
