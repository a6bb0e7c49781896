/*
 * Turns a JSON selector request into the settings of a contact or department picker. fromJson
 * reads resType to choose between a contacts-only request and a department-and-user request. It
 * collects the preselected IDs from the matching JSON fields and decrypts each one through
 * JssdkSecurity unless disableEncrypt is 1. It then stores the results and flag values through the
 * setters; the other members are plain accessors over the fields it fills.
 */
package im.yixin.b.qiye.module.webview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.webview.Validation.JssdkSecurity;

import java.util.ArrayList;

public class SelectorConfigV2 {
    /**
     * resType 0 means contacts only; 1, or any other non-zero value, takes the department-and-user
     * branch of fromJson.
     */
    public static final int RES_TYPE_CONTACTS = 0;
    public static final int RES_TYPE_DEP_CONTACTS = 1;
    boolean isMultiSelect;
    String title;
    int maxPersion;
    /**
     * Set from the showScope field in fromJson.
     */
    boolean ignorePermission;
    /**
     * In contacts mode this holds the same IDs as selectAccounts; in department mode it holds
     * department IDs first, then user IDs.
     */
    ArrayList<String> selectedContactIds;
    ArrayList<String> selectDeptIds;
    ArrayList<String> selectAccounts;
    ArrayList<String> selectedPhoneContacts;
    ArrayList<String> selectedOuterContacts;

    String exceedHint;
    boolean showMe;
    public int resType;
    boolean disableEncrypt;

    public ArrayList<String> getSelectAccounts() {
        return selectAccounts;
    }

    public void setSelectAccounts(ArrayList<String> selectAccounts) {
        this.selectAccounts = selectAccounts;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public int getMaxPersion() {
        return maxPersion;
    }

    public void setMaxPersion(int maxPersion) {
        this.maxPersion = maxPersion;
    }

    public boolean isIgnorePermission() {
        return ignorePermission;
    }

    public void setIgnorePermission(boolean applyPermission) {
        this.ignorePermission = applyPermission;
    }


    public ArrayList<String> getSelectDeptIds() {
        return selectDeptIds;
    }

    public void setSelectDeptIds(ArrayList<String> selectDeptIds) {
        this.selectDeptIds = selectDeptIds;
    }

    public boolean isShowMe() {
        return showMe;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public ArrayList<String> getSelectedContactIds() {
        return selectedContactIds;
    }

    public void setSelectedContactIds(ArrayList<String> selectedContactIds) {
        this.selectedContactIds = selectedContactIds;
    }

    public void setSelectedPhoneContacts(ArrayList<String> selectedPhoneContacts) {
        this.selectedPhoneContacts = selectedPhoneContacts;
    }

    public ArrayList<String> getSelectedPhoneContacts() {
        return selectedPhoneContacts;
    }

    public ArrayList<String> getSelectedOuterContacts() {
        return selectedOuterContacts;
    }

    public void setSelectedOuterContacts(ArrayList<String> selectedOuterContacts) {
        this.selectedOuterContacts = selectedOuterContacts;
    }

    public String getExceedHint() {
        return exceedHint;
    }

    public void setExceedHint(String exceedHint) {
        this.exceedHint = exceedHint;
    }

    public boolean isDisableEncrypt() {
        return disableEncrypt;
    }

    public void setDisableEncrypt(boolean disableEncrypt) {
        this.disableEncrypt = disableEncrypt;
    }

    /**
     * Integer flags count as true only when equal to 1, so selType 1 means multi-select while 0, 2
     * or a missing field means single; a missing maximum gives 0. Example:
     * {"selType":1,"maximum":5,"disableEncrypt":1,"selectedIds":{"contacts":["a","b"]}} gives
     * resType 0, multi-select, max 5, and [a, b] in both selectedContactIds and selectAccounts.
     */
    public static final SelectorConfigV2 fromJson(String json) {
        SelectorConfigV2 config = new SelectorConfigV2();
        JSONObject jo = JSON.parseObject(json);
        // Without resType the request is treated as contacts only.
        if (jo.containsKey("resType")) {
            config.resType = jo.getIntValue("resType");
        } else {
            config.resType = RES_TYPE_CONTACTS;
        }
        String title = jo.getString("title");
        int selType = jo.getIntValue("selType");
        int maxPerson = jo.getIntValue("maximum");
        int showScope = jo.getIntValue("showScope");
        int showMe = jo.getIntValue("selectMyself");
        int disableEncrypt = jo.getIntValue("disableEncrypt");
        boolean disableEn = false;
        if (disableEncrypt == 1) {
            disableEn = true;
        }
        ArrayList<String> selectedPhoneContactList = new ArrayList<String>(4);
        ArrayList<String> selectedOuterContacts = new ArrayList<String>(4);
        ArrayList<String> selectedAccountsList = new ArrayList<String>(4);
        ArrayList<String> selectedDeptList = new ArrayList<String>(4);
        ArrayList<String> contactList = null;
        if (config.resType == RES_TYPE_CONTACTS) {
            JSONArray members = null;
            JSONArray phones = null;
            JSONArray outerContacts = null;
            // selectedIds takes precedence over selectedDepts; when only selectedDepts is present
            // its entries are read as member IDs and land in the contact and account lists.
            if (jo.containsKey("selectedIds")) {
                JSONObject ids = jo.getJSONObject("selectedIds");
                if (ids != null) {
                    members = ids.getJSONArray("contacts");
                    phones = ids.getJSONArray("phone");
                    outerContacts = ids.getJSONArray("outerContacts");
                }
            } else if (jo.containsKey("selectedDepts")) {
                members = jo.getJSONArray("selectedDepts");
            }
            if (members != null) {
                contactList = new ArrayList<String>(members.size());
                for (int i = 0; i < members.size(); i++) {
                    String user = members.getString(i);
                    // IDs arrive encrypted unless disableEncrypt is 1; an entry that is null after
                    // this step is dropped.
                    if (!disableEn) {
                        user = JssdkSecurity.decryptOpenid(user);
                    }
                    if (user != null) {
                        contactList.add(user);
                        selectedAccountsList.add(user);
                    }
                }
            }
            if (phones != null) {

                for (int i = 0; i < phones.size(); i++) {
                    String phone = phones.getString(i);
                    if (!disableEn) {
                        phone = JssdkSecurity.decryptOpenid(phone);
                    }
                    // Phone and outer-contact entries are dropped when empty as well as when null,
                    // while member entries are dropped only when null.
                    if (!TextUtils.isEmpty(phone)) {
                        selectedPhoneContactList.add(phone);
                    }
                }
            }
            if (outerContacts != null) {
                for (int i = 0; i < outerContacts.size(); i++) {
                    String outerContactId = outerContacts.getString(i);
                    if (!disableEn) {
                        outerContactId = JssdkSecurity.decryptOpenid(outerContactId);
                    }
                    if (!TextUtils.isEmpty(outerContactId)) {
                        selectedOuterContacts.add(outerContactId);
                    }
                }
            }

        } else {
            if (jo.containsKey("selectedIds")) {
                JSONObject ids = jo.getJSONObject("selectedIds");
                // In department mode contactList is created whenever selectedIds exists, even if
                // it holds neither depts nor users.
                contactList = new ArrayList<String>(8);
                if (ids.containsKey("depts")) {
                    JSONArray deptIds = ids.getJSONArray("depts");
                    for (int i = 0; i < deptIds.size(); i++) {
                        String deptId = deptIds.getString(i);
                        if (!disableEn) {
                            deptId = JssdkSecurity.decryptOpenid(deptId);
                        }
                        if (deptId != null) {
                            contactList.add(deptId);
                            selectedDeptList.add(deptId);
                        }
                    }
                }

                if (ids.containsKey("users")) {
                    JSONArray members = ids.getJSONArray("users");
                    for (int i = 0; i < members.size(); i++) {
                        String user = members.getString(i);
                        if (!disableEn) {
                            user = JssdkSecurity.decryptOpenid(user);
                        }
                        if (user != null) {
                            contactList.add(user);
                            selectedAccountsList.add(user);
                        }
                    }
                }
            }
        }
        config.setDisableEncrypt(disableEn);
        config.setExceedHint(jo.getString("exceedHint"));
        config.setTitle(title);
        config.setIgnorePermission(showScope == 1);
        config.setMultiSelect(selType == 1);
        config.setShowMe(showMe == 1);
        config.setMaxPersion(maxPerson);
        // A request with no selected members leaves contactList null, so an empty list is stored
        // instead; the other four lists are created up front and are never null.
        config.setSelectedContactIds(contactList == null ? new ArrayList<String>(0) : contactList);
        config.setSelectDeptIds(selectedDeptList);
        config.setSelectAccounts(selectedAccountsList);
        config.setSelectedPhoneContacts(selectedPhoneContactList);
        config.setSelectedOuterContacts(selectedOuterContacts);
        return config;
    }
}
