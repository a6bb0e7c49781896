/*
 * A Serializable contact record, mostly plain getters and setters, mapped by fastjson with three
 * short JSON keys. On top of the stored fields it derives values: getName prefers the remark name
 * over the real name, and isActive checks the user id. The pbx methods join the main and extension
 * numbers for dialing or display. genNameT9Code fills two cached dial-pad codes from the real
 * name; they stay null until it or their setters run.
 */
package im.yixin.b.qiye.module.contact.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import im.yixin.b.qiye.sip.helper.DialT9Helper;
import im.yixin.b.qiye.sip.helper.PbxPhoneKit;

import java.io.Serializable;
import java.util.List;

public class Contact implements Serializable {

    public static final int DESKTOP_ONLINE = 1; //桌面端在线

    public static final int DESKTOP_OFFLINE = 0; //桌面端离线

    public static final int TYPE_NORMAL = 1;//普通员工

    public static final int TYPE_ADMIN = 2;//企业管理员

    public static final int TYPE_SUPER_ADMIN = 3;//企业超级管理员

    private String name;
    /**
     * When this is non-empty it overrides name in getName; getRealName ignores it.
     */
    private String remarkName;
    /**
     * isActive treats a null, empty or "0" id as no active user.
     */
    private String userId;
    private String contactId;
    private String email;
    private String position;
    private String icon;
    private String mobile;
    private String departmentId;
    private String sign;
    private String bindMobile; // 绑定手机号
    /**
     * Boxed, so getTimetag returns null until a value is set.
     */
    private Long timetag;
    private int optTag;
    /**
     * Boxed and starts at 1, so it is null only after setState(null).
     */
    private Integer state = 1;
    private long updateTag;//用户最后一次变更时间
    /**
     * Defaults to TYPE_NORMAL; TYPE_ADMIN and TYPE_SUPER_ADMIN are 2 and 3.
     */
    private int userType = 1;//2:管理员
    private int isMobileVisible = 0;
    private int isFrequentUser;//1:常用联系人
    private String countryCode;
    /**
     * The main part of the PBX number; pbxNumber appends pbxExtPhone directly after it.
     */
    private String pbxPhone;
    private String pbxExtPhone;
    private String qiyeMailMobile;
    private String extField;
    private String pbxUserId;

    private int sex;
    private int visible;
    private String guid;
    /**
     * Null until set; getDepInfos returns this same list object, so changes made through it show
     * here.
     */
    private List<DepInfo> depInfos;
    private int sort;
    private int desktopStatus = DESKTOP_OFFLINE;//桌面端在线状态

    /**
     * fastjson reads and writes this field under the JSON key "pn"; the next two map to "ic" and
     * "t" in the same way.
     */
    @JSONField(name = "pn")
    private String policyNo;

    @JSONField(name = "ic")
    private String idCard;

    @JSONField(name = "t")
    private String shortNo;

    //for cache
    private String nameT9Code;
    /**
     * Filled only by genNameT9Code or the setters; both caches stay null before that.
     */
    private String nameSimpleT9Code;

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

    public String getQiyeMailMobile() {
        return qiyeMailMobile;
    }

    public void setQiyeMailMobile(String qiyeMailMobile) {
        this.qiyeMailMobile = qiyeMailMobile;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getShortNo() {
        return shortNo;
    }

    public void setShortNo(String shortNo) {
        this.shortNo = shortNo;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPbxUserId() {
        return pbxUserId;
    }

    public void setPbxUserId(String pbxUserId) {
        this.pbxUserId = pbxUserId;
    }

    /**
     * A null or empty remark falls back to name, which may itself be null, so callers can still
     * get null here.
     */
    public String getName() {
        if (!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        } else {
            return name;
        }

    }

    public String getRealName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getTimetag() {
        return timetag;
    }

    public void setTimetag(Long timetag) {
        this.timetag = timetag;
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

    public int getOptTag() {
        return optTag;
    }

    public void setOptTag(int optTag) {
        this.optTag = optTag;
    }

    public long getUpdateTag() {
        return updateTag;
    }

    public void setUpdateTag(long updateTag) {
        this.updateTag = updateTag;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public int getIsMobileVisible() {
        return isMobileVisible;
    }

    public void setIsMobileVisible(int isMobileVisible) {
        this.isMobileVisible = isMobileVisible;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getIsFrequentUser() {
        return isFrequentUser;
    }

    public void setIsFrequentUser(int isFrequentUser) {
        this.isFrequentUser = isFrequentUser;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public List<DepInfo> getDepInfos() {
        return depInfos;
    }

    public void setDepInfos(List<DepInfo> depInfos) {
        this.depInfos = depInfos;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDesktopStatus() {
        return desktopStatus;
    }

    public void setDesktopStatus(int desktopStatus) {
        this.desktopStatus = desktopStatus;
    }

    /**
     * True only for a non-empty user id other than "0"; null, "" and "0" all count as inactive.
     */
    public boolean isActive() {
        return !TextUtils.isEmpty(userId) && !"0".equals(userId);
    }

    /**
     * 获取电话号码，用于拨打电话
     */
    public String getPbxPhoneForUse() {
        // Removes every hyphen, e.g. main "0571-8888" with no extension gives "05718888". When
        // both parts are empty it returns "", never null.
        String number = pbxNumber();
        return !TextUtils.isEmpty(number) ? number.replace("-", "") : number;
    }

    public String getPbxPhoneForShowAndSearch() {
        // Returns null, not "", when both parts are empty; otherwise PbxPhoneKit formats the
        // joined number for display and search.
        if (TextUtils.isEmpty(pbxNumber())) {
            return null;
        }
        return PbxPhoneKit.convertPbxPhone(pbxNumber());
    }


    /**
     * Joins the two parts with no separator and treats null or empty parts as "", so it never
     * returns null; main "8888" with extension "12" gives "888812".
     */
    public String pbxNumber() {
        return (TextUtils.isEmpty(pbxPhone) ? "" : pbxPhone)
                + (TextUtils.isEmpty(pbxExtPhone) ? "" : pbxExtPhone);
    }

    /**
     * Uses the real name, not the remark. An empty name returns early and leaves the earlier codes
     * in place, so call this again after setName to keep the cache matching the name. The false
     * call fills nameT9Code and the true call fills nameSimpleT9Code.
     */
    public void genNameT9Code() {
        if (TextUtils.isEmpty(name)) return;
        nameT9Code = DialT9Helper.genDialCode(name, false);
        nameSimpleT9Code = DialT9Helper.genDialCode(name, true);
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

    // 多部门
    public static class DepInfo implements Serializable {
        /**
         * One department membership of a contact, stored in depInfos; the fields are public and
         * also have getters and setters.
         */
        public String depId;

        public String contactId; // 联系人Id

        public int top; // 是否置顶

        public long topTime; // 置顶时间

        /**
         * Starts at 1, the same default as Contact.state.
         */
        public int state = 1;

        public String getDepId() {
            return depId;
        }

        public void setDepId(String depId) {
            this.depId = depId;
        }

        public String getContactId() {
            return contactId;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public long getTopTime() {
            return topTime;
        }

        public void setTopTime(long topTime) {
            this.topTime = topTime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
