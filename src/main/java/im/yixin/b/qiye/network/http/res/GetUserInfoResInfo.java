/*
 * Holds one person as an account part and a card part, and turns them into the app's Contact
 * model. convert2Contact works only from the card: without it the result is empty. With a card, it
 * copies the card's fields first and adds the account's id, type and state when the account is
 * present. Finally, the first department entry, if there is one, replaces the contact id and
 * department id. The nested User and ConInfo only hold values: their setters store and their
 * getters return what they were given.
 */
package im.yixin.b.qiye.network.http.res;

import im.yixin.b.qiye.module.contact.model.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One person: the account (user, null when not activated) and the card (contactDetail) with its departments.
 */
public class GetUserInfoResInfo implements Serializable {
    /**
     * May be null; convert2Contact then leaves userId, userType and state of the Contact at
     * whatever a new Contact starts with.
     */
    private User user;
    /**
     * Required by convert2Contact: when null, it returns an empty list even if user is set.
     */
    private ConInfo contactDetail;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ConInfo getContactDetail() {
        return contactDetail;
    }

    public void setContactDetail(ConInfo contactDetail) {
        this.contactDetail = contactDetail;
    }

    /**
     * The person as one Contact whose depInfos name the departments; empty without a card.
     */
    public static List<Contact> convert2Contact(GetUserInfoResInfo info) {
        // Returned instead of null on every early exit, so callers can iterate without a null
        // check; at most one Contact is ever added to it.
        List<Contact> list = new ArrayList<>();
        if (info == null || info.contactDetail == null) {
            return list;
        }
        ConInfo d = info.contactDetail;
        // A fresh Contact on each call; nothing from an earlier result is reused.
        Contact c = new Contact();
        if (info.user != null) {
            c.setUserId(info.user.getUserId());
            c.setUserType(info.user.getUserType());
            c.setState(info.user.getState());
        }
        // Card fields go across one to one; the card's isMobileBind, isEmailBind and pbxUserSeckey
        // are not copied.
        c.setGuid(d.getGuid());
        // Provisional: overwritten from the first department below when deps is non-empty.
        c.setContactId(d.getContactId());
        c.setDepartmentId(d.getDepartmentId());
        c.setName(d.getName());
        c.setEmail(d.getEmail());
        c.setIcon(d.getIcon());
        c.setPosition(d.getPosition());
        c.setMobile(d.getMobile());
        c.setSign(d.getSign());
        c.setBindMobile(d.getBindMobile());
        c.setCountryCode(d.getCountryCode());
        c.setIsMobileVisible(d.getIsMobileVisible());
        c.setSex(d.getSex());
        c.setExtField(d.getExtField());
        c.setQiyeMailMobile(d.getQiyeMailMobile());
        c.setPbxUserId(d.getPbxUserId());
        c.setPbxPhone(d.getPbxPhone());
        c.setPbxExtPhone(d.getPbxExtPhone());
        // The same list object is given to setDepInfos and then read again for its first entry.
        List<Contact.DepInfo> deps = d.getDeps();
        c.setDepInfos(deps);
        // The first entry wins, and later ones only travel along in depInfos. Example: deps
        // [(contactId c1, depId d1), (c2, d2)] gives the Contact contactId c1 and departmentId d1,
        // replacing the card's values. With deps null or empty, the card's own contactId and
        // departmentId stay.
        if (deps != null && !deps.isEmpty()) {
            c.setContactId(deps.get(0).getContactId());
            c.setDepartmentId(deps.get(0).getDepId());
        }
        list.add(c);
        return list;
    }

    /**
     * Account record; convert2Contact reads userId, userType and state, while name and bits are
     * only carried.
     */
    public static class User implements Serializable {
        private String userId;
        private String name;
        private int userType;
        /**
         * Starts at 1, not 0, so a User whose state was never set reports 1 and passes 1 on to the
         * Contact.
         */
        private int state = 1;
        private long bits;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getBits() {
            return bits;
        }

        public void setBits(long bits) {
            this.bits = bits;
        }
    }

    /**
     * Card record as received: its ints read 0 when unset and its strings null, and
     * convert2Contact copies them without checks.
     */
    public static class ConInfo implements Serializable {
        private String guid;
        private String contactId;
        private String departmentId;
        private String name;
        private String email;
        private String icon;
        private String position;
        private String mobile;
        private String sign;
        private String bindMobile;
        private String countryCode;
        private int isMobileVisible;
        private int isMobileBind;
        private int isEmailBind;
        private int sex;
        private String extField;
        private String qiyeMailMobile;
        private String pbxUserId;
        private String pbxUserSeckey;
        private String pbxPhone;
        private String pbxExtPhone;
        /**
         * Ordered departments; convert2Contact takes the Contact's ids from index 0 and hands the
         * whole list on as depInfos.
         */
        private List<Contact.DepInfo> deps;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getContactId() {
            return contactId;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(String departmentId) {
            this.departmentId = departmentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getBindMobile() {
            return bindMobile;
        }

        public void setBindMobile(String bindMobile) {
            this.bindMobile = bindMobile;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public int getIsMobileVisible() {
            return isMobileVisible;
        }

        public void setIsMobileVisible(int isMobileVisible) {
            this.isMobileVisible = isMobileVisible;
        }

        public int getIsMobileBind() {
            return isMobileBind;
        }

        public void setIsMobileBind(int isMobileBind) {
            this.isMobileBind = isMobileBind;
        }

        public int getIsEmailBind() {
            return isEmailBind;
        }

        public void setIsEmailBind(int isEmailBind) {
            this.isEmailBind = isEmailBind;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getExtField() {
            return extField;
        }

        public void setExtField(String extField) {
            this.extField = extField;
        }

        public String getQiyeMailMobile() {
            return qiyeMailMobile;
        }

        public void setQiyeMailMobile(String qiyeMailMobile) {
            this.qiyeMailMobile = qiyeMailMobile;
        }

        public String getPbxUserId() {
            return pbxUserId;
        }

        public void setPbxUserId(String pbxUserId) {
            this.pbxUserId = pbxUserId;
        }

        public String getPbxUserSeckey() {
            return pbxUserSeckey;
        }

        public void setPbxUserSeckey(String pbxUserSeckey) {
            this.pbxUserSeckey = pbxUserSeckey;
        }

        public String getPbxPhone() {
            return pbxPhone;
        }

        public void setPbxPhone(String pbxPhone) {
            this.pbxPhone = pbxPhone;
        }

        public String getPbxExtPhone() {
            return pbxExtPhone;
        }

        public void setPbxExtPhone(String pbxExtPhone) {
            this.pbxExtPhone = pbxExtPhone;
        }

        public List<Contact.DepInfo> getDeps() {
            return deps;
        }

        public void setDeps(List<Contact.DepInfo> deps) {
            this.deps = deps;
        }
    }
}
