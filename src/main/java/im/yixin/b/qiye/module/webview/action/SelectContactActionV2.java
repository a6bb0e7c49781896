/*
 * A variant of the web contact picker whose selector also returns phone-book contacts and external
 * contacts, with a teams customization and department selection turned on. excute pre-selects the
 * page's contact ids plus the current user and clears the shared SelectedContactsHolder. It then
 * seeds the holder with phone or external matches for the page's phone numbers and starts the
 * selector with request code 203. On RESULT_OK, handleDefaultResult reads the result intent from
 * SelectorUtils and builds one JSON reply with three arrays: contacts, phone and outerContacts.
 * Ids in each array are encrypted unless disableEncrypt is set. mSelctedSet and mSelctedPhoneSet
 * are cleared at the start of each conversion and are used only to drop duplicate ids within one
 * result.
 */
package im.yixin.b.qiye.module.webview.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.PhoneContactsDataCache;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItemFilter;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.search.ContactsPermission;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.contact.qiye.module.selector.SelectorDataHandler;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.b.qiye.module.team.model.TeamContact;
import im.yixin.b.qiye.module.webview.JSMessage;
import im.yixin.b.qiye.module.webview.JsonParseUtil;
import im.yixin.b.qiye.module.webview.SelectorConfigV2;
import im.yixin.b.qiye.module.webview.Validation.JssdkSecurity;
import im.yixin.b.qiye.module.webview.YXWebViewFragment;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 网页选择联系人:可选择手机通讯里的联系人
 */
public class SelectContactActionV2 extends SelectContactBaseAction {
    /**
     * Holds the phone contact ids, raw or encrypted, already emitted by the current
     * convertPhoneContacts call.
     */
    protected Set<String> mSelctedPhoneSet = new HashSet<>();

    public SelectContactActionV2(JSMessage jsMessage, YXWebViewFragment fragment, boolean hasEmail) {
        super(jsMessage, fragment);
        mHasEmail = hasEmail;
    }

    /**
     * 设置启动ContactSelectorActivity的参数
     *
     * @param maxSelectedTip         选择超限的tip
     * @param isMultiSelect         是否为多选
     * @param title                 标题
     * @param maxSelectNum          最大选择数量，-1为不限
     * @param alreadySelectedAccounts alreadySelectedAccounts
     * @return SelectorParams
     */
    public static SelectorParams opSelecteOption(final String maxSelectedTip, boolean isMultiSelect, String title, int maxSelectNum, ArrayList<String> alreadySelectedAccounts, final boolean hasEmail, final boolean isShowMe, boolean isContainDepartmentId) {
        // Differs from SelectContactAction's builder: it sets a submit text, allows department
        // selection, uses request code 203 and adds the teams customization.
        SelectorParams option = new SelectorParams();
        option.title = title;
        option.maxSelectedTip = maxSelectedTip;//选择超限 提示
        option.showABC = false;//是否显示ABC
        option.multi = isMultiSelect;//是否多选
        // Same mapping as the other builder: -1 becomes Integer.MAX_VALUE, any other value is
        // kept.
        option.maxSelectNum = maxSelectNum == -1 ? Integer.MAX_VALUE : maxSelectNum; //最大数量
        option.type = 65540;
        option.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid251);
        option.alreadySelectedAccounts = alreadySelectedAccounts;
        option.isContainDepartmentId = isContainDepartmentId;
        option.submitText = AppContextHolder.getContext().getString(R.string.invitation_to_meeting);
        option.isCanSelectDepartment = true;
        option.requestCode = 203;
        option.extra = null;
        option.customization = ContactSelectorFactory.createTeamsCustomization();
        // Unlike SelectContactAction, contacts with an empty account stay selectable; only the
        // current user is disabled, and only when isShowMe is false.
        option.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if(item instanceof ContactItem){
                    ContactItem contactItem = (ContactItem) item;
                    if(! isShowMe
                            && ContactSelectorFactory.isSelfContact(contactItem)){
                        return true;
                    }
                }
                return false;
            }
        };
        option.selectorDatasHandler = new SelectorDataHandler() {
            private static final long serialVersionUID = -2688737846171705300L;

            @Override
            public void handler(Intent resultIntent, List<IContact> contacts) {
                ArrayList<String> emailList = null;
                if (true == hasEmail) {
                    emailList = new ArrayList<>();
                }
                ArrayList<String> uids = new ArrayList<>();
                ArrayList<String> heads = new ArrayList<>();
                ContactsContact contact;
                for (IContact item : contacts) {
                    // Phone contacts, team contacts and type 7 are skipped, so only
                    // ContactsContact entries reach the cast; phone contacts are read from the
                    // RESULT_DATA_PHONE extra by convertPhoneContacts instead.
                    if (item.getContactType() == 7
                            || item instanceof PhoneContact
                            || item instanceof TeamContact) {
                        continue;
                    }
                    contact = (ContactsContact)item;
                    if (true == hasEmail) {
                        if (emailList != null) {
                            String email = contact.getContact().getEmail();
                            emailList.add(email);
                        }
                    }
                    // Icons and guids are appended together, so the index i of one matches the
                    // other when convertContacts reads them.
                    heads.add(getDefalutIcon(contact.getContact().getIcon()));
                    uids.add(contact.getContact().getGuid());
                }
                //添加emai所有数据到Intent
                if (true == hasEmail) {
                    if (emailList != null) {
                        resultIntent.putStringArrayListExtra("emails", emailList);
                    }
                }
                resultIntent.putStringArrayListExtra("guids", uids);
                resultIntent.putStringArrayListExtra("icons", heads);
            }
        };
        return option;
    }

    @Override
    public void excute() {
        SelectorConfigV2 mConfig = SelectorConfigV2.fromJson(jsMessage.params);
        mDisableEncrypt = mConfig.isDisableEncrypt();
        mContainDepId = (mConfig.resType == 1);
        String title = mConfig.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = AppContextHolder.getString(R.string.auto_gen_stringid235);
        }
        //是否忽略通讯录的可见域权限
        if(mConfig.isIgnorePermission()){
            ContactTreeCache.getInstance().ignoreVisiblePermission(true);
        }
        //设置预选的人
        ArrayList<String> selectedIds = new ArrayList<>();
        // The current user's guid is always added to the ids passed as alreadySelectedAccounts, on
        // top of those the page sent.
        selectedIds.addAll(mConfig.getSelectedContactIds());
        selectedIds.add(AppContextHolder.getSelfGuid());
        SelectorParams option = opSelecteOption(mConfig.getExceedHint(), mConfig.isMultiSelect(), title, mConfig.getMaxPersion(), selectedIds, mHasEmail, mConfig.isShowMe(), (mConfig.resType == 1));
        // The holder is a shared singleton. It is cleared before phoneNumToPhoneContacts seeds it,
        // so picks from an earlier selection don't carry over and the new seeds aren't wiped;
        // swapping these two steps would lose the seeds.
        SelectedContactsHolder.getInstance().clearSelection();
        //已经选过的电话联系人加入已选择缓存
        phoneNumToPhoneContacts(mConfig.getSelectedPhoneContacts());
        requsetCode = 203;
        ContactSelectorFactory.startSelectorActivity(mActivity, option, requsetCode);
        JsActionManager.getInstance(mFragment).saveAction(this);
    }

    /**
     * 将传递进来的联系人添加到已选择的联系人缓存
     * @param phones
     */
    private void phoneNumToPhoneContacts(ArrayList<String> phones) {
        // A null list does nothing. Without the read-contacts permission, the numbers are dropped
        // silently and nothing is seeded.
        if (phones == null) return;
        if (ContactsPermission.hasReadContactsPermission()){
            for(String phone : phones){
                // A phone-book match wins; the external-contact lookup runs only when no phone
                // contact has the number, and a number matching neither is dropped.
                PhoneContact item = PhoneContactsDataCache.getInstance().getPhoneContactByNum(phone);
                if(item != null){
                    SelectedContactsHolder.getInstance().toggleSelectedItem(item);
                    continue;
                }
                ExternContact externItem = ContactsDataCache.getInstance().findExternContactByNum(phone);
                if(externItem != null){
                    SelectedContactsHolder.getInstance().toggleSelectedItem(externItem);
                }
            }
        }
    }

    /**
     * 将传递进来的外部联系人添加到已选择的联系人缓存
     * @param externIds
     */
    private ArrayList<ExternContact> extternIdToExternalContacts(ArrayList<String> externIds) {
        if (externIds == null || externIds.size() <= 0) return null;
        Set<String> removeDuplicateSet = new HashSet<>();
        ArrayList<ExternContact> externalContacts = new ArrayList<>();
        List<ExternContact> old_externContacts = ContactsDataCache.getInstance().getLocalExternContacts();
        old_externContacts.addAll(ContactsDataCache.getInstance().getCompanyExternContacts());
        for(String id : externIds){
            for(ExternContact items : old_externContacts){
                String itemId = items.getUniqueId();
                if(TextUtils.equals(id, itemId) && !removeDuplicateSet.contains(itemId)){
                    removeDuplicateSet.add(itemId);
                    externalContacts.add(items);
                    SelectedContactsHolder.getInstance().toggleSelectedItem(items);
                }
            }
        }
        return  externalContacts;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reset comes before the result-code check, so a cancelled selection also clears the
        // override.
        ContactTreeCache.getInstance().ignoreVisiblePermission(false);
        if (resultCode == Activity.RESULT_OK) {
            handleDefaultResult();
        }
    }

    @Override
    public void handleDefaultResult() {
        // The result is read from SelectorUtils rather than from the data intent passed to
        // onActivityResult.
        JSONObject json = getBaseJSON(JsonParseUtil.JsResponseType.SUCCESS);
        Intent intent = SelectorUtils.getResultIntent();
        ArrayList<String> uids = intent.getStringArrayListExtra("guids");
        ArrayList<String> names = SelectorUtils.getResultNames();
        JSONObject data = new JSONObject();
        // Both branches put the same three arrays; with mContainDepId set, the department data
        // from readDepartmentFromIntent goes into data first.
        if (mContainDepId) {
            readDepartmentFromIntent(data, intent);
            data.put("contacts", convertContacts(uids, names, intent));
            data.put("phone", convertPhoneContacts(intent));
            data.put("outerContacts", convertExternalContacts(intent));
            json.put("data", data);
        }
        else {
            data.put("contacts", convertContacts(uids, names, intent));
            data.put("phone", convertPhoneContacts(intent));
            data.put("outerContacts", convertExternalContacts(intent));
            json.put("data", data);
        }
        callJs(json);
    }

    public JSONArray convertContacts(ArrayList<String> uids, ArrayList<String> names, Intent intent) {
        // Duplicates are dropped only within this result, by the emitted id (encrypted unless
        // mDisableEncrypt), while the name is looked up with the raw uid.
        mSelctedSet.clear();
        JSONArray jsonArray = new JSONArray();
        ArrayList<String> heads = intent.getStringArrayListExtra("icons");
        if (uids != null) {
            for (int i = 0; i < uids.size(); i++) {
                JSONObject obj = new JSONObject();
                //disableEncrypt时返回原始uid，否则加密
                String uid;
                // Example: raw uid "abc" gives id "abc" with disableEncrypt, and otherwise
                // encryptUid("abc").
                if (mDisableEncrypt) {
                    uid = uids.get(i);
                }
                else {
                    uid = JssdkSecurity.encryptUid(uids.get(i));
                }
                if (!mSelctedSet.contains(uid)) {
                    mSelctedSet.add(uid);
                    obj.put("id", uid);
                    obj.put("name", getResultName(uids.get(i)));
                    // heads is read at the same index i as uids, which relies on the handler
                    // having written guids and icons in step.
                    obj.put("headImg", getDefalutIcon(heads.get(i)));
                    jsonArray.add(obj);
                }
            }
        }
        // The emitted array is also kept in mSelectedAccounts.
        mSelectedAccounts = jsonArray;
        return jsonArray;
    }

    /**
     * 手机联系人
     */
    public JSONArray convertPhoneContacts(Intent intent) {
        // Phone entries are deduplicated by the id after optional encryption, and that id is sent
        // under "extraNum", not "id".
        mSelctedPhoneSet.clear();
        JSONArray jsonArray = new JSONArray();
        // A missing RESULT_DATA_PHONE extra gives an empty array.
        ArrayList<PhoneContact> list = (ArrayList<PhoneContact>)intent.getSerializableExtra("RESULT_DATA_PHONE");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PhoneContact contact = list.get(i);
                JSONObject obj = new JSONObject();
                String id = contact.getContactId();
                String name = contact.getDisplayName();
                String headUrl = contact.getContactAvatar();
                if (!mDisableEncrypt) {
                    id = JssdkSecurity.encryptUid(id);
                }
                if (!mSelctedPhoneSet.contains(id)) {
                    mSelctedPhoneSet.add(id);
                    obj.put("name", name);
                    obj.put("headImg", headUrl);
                    obj.put("extraNum", id);
                    jsonArray.add(obj);
                }
            }
        }
        return jsonArray;
    }

    /**
     * 外部联系人
     */
    public JSONArray convertExternalContacts(Intent intent) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<ExternContact> list = (ArrayList<ExternContact>)intent.getSerializableExtra("RESULT_DATA_EXTERNAL_CONTACTS");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ExternContact contact = list.get(i);
                JSONObject obj = new JSONObject();
                String id = contact.getUniqueId();
                String name = contact.getName();
                String mobile = contact.getMobile();
                // Here the mobile number is what gets encrypted; the unique id is sent raw, and
                // there is no deduplication, so every list entry is emitted.
                if (!mDisableEncrypt) {
                    mobile = JssdkSecurity.encryptUid(mobile);
                }
                obj.put("id", id);
                obj.put("name", name);
                obj.put("extraNum", mobile);
                obj.put("type", Integer.valueOf(contact.getType()));
                jsonArray.add(obj);
            }
        }
        return jsonArray;
    }
}
