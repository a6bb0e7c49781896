/*
 * Holds one dial-search result: a contact's name, number and name dial codes, plus up to two
 * highlight ranges that the search filters record. Factories fill it per contact source,
 * setHitInfo merges hits when several filters match the same contact, and nextSearchContact links
 * it to a second entry for the same contact's other number.
 */
package im.yixin.b.qiye.sip.helper;

import android.text.TextUtils;

public class SearchContact {
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_EXTERN = 3;//扩展类型

    /**
     * Only this factory sets phoneRealPbx, so only system contacts can dial a number other than
     * phone; buildInternalContact puts its id into guid and, like this one, leaves the long id at
     * 0.
     */
    public static SearchContact buildSystemContact(String guid, String name, String phone, String realPhone, String nameSimpleT9Code, String nameT9Code) {
        SearchContact searchContact = new SearchContact();
        searchContact.type = TYPE_SYSTEM;
        searchContact.guid = guid;
        searchContact.name = name;
        searchContact.phone = phone;
        searchContact.nameSimpleT9Code = nameSimpleT9Code;
        searchContact.nameT9Code = nameT9Code;
        searchContact.phoneRealPbx = realPhone;
        return searchContact;
    }

    public static SearchContact buildInternalContact(int type, String id, String name, String phone, String nameSimpleT9Code, String nameT9Code) {
        SearchContact searchContact = new SearchContact();
        searchContact.type = type;
        searchContact.guid = id;
        searchContact.name = name;
        searchContact.phone = phone;
        searchContact.nameSimpleT9Code = nameSimpleT9Code;
        searchContact.nameT9Code = nameT9Code;
        return searchContact;
    }

    /**
     * content is the matched text, either the name or the phone; start and end index characters of
     * it, with end exclusive.
     */
    public static class HitInfo {
        public String content;
        public int type;
        public int start;
        public int end;
    }

    public static final int HIT_TYPE_NAME = 1;
    public static final int HIT_TYPE_PHONE = 2;

    public HitInfo hitInfo;

    public SearchContact nextSearchContact;
    public HitInfo hitInfo2;

    /**
     * The first non-null hit becomes hitInfo; a later hit of another type replaces hitInfo2, and
     * one of the same type as hitInfo is dropped. So a name hit then a phone hit fills both, while
     * two name hits keep only the first.
     */
    public void setHitInfo(HitInfo hitInfo) {
        if (hitInfo == null) {
            return;
        }
        if (this.hitInfo == null) {
            this.hitInfo = hitInfo;
        } else if (hitInfo.type != this.hitInfo.type) {
            hitInfo2 = hitInfo;
        }
    }

    private int type;
    private long id;
    private String guid;
    private String name;
    private String phone;
    private String nameSimpleT9Code;
    private String nameT9Code;
    // 真实pbx号码，非空时优先用于拨打

    private String phoneRealPbx = null;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * realPhone "8001" with phone "5551234" dials "8001"; a null or empty realPhone falls back to
     * phone.
     */
    public String getCallPhone() {
        if (!TextUtils.isEmpty(phoneRealPbx)) {
            return phoneRealPbx;
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNameSimpleT9Code() {
        return nameSimpleT9Code;
    }

    public void setNameSimpleT9Code(String nameSimpleT9Code) {
        this.nameSimpleT9Code = nameSimpleT9Code;
    }

    public String getNameT9Code() {
        return nameT9Code;
    }

    public void setNameT9Code(String nameT9Code) {
        this.nameT9Code = nameT9Code;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
