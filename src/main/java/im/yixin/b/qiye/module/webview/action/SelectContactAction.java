/*
 * Lets a web page pick contacts through the shared contact selector. excute parses the request
 * into SelectorConfigV2 and stores the encryption and department flags. It then builds
 * SelectorParams with opSelecteOption, starts the selector with request code 0x09 and saves this
 * action in JsActionManager. The handler built in opSelecteOption writes guids, icons and, if
 * asked for, emails into the result intent. onActivityResult turns off the visible-permission
 * override that excute may have turned on, and on RESULT_OK hands over to the inherited
 * handleDefaultResult.
 */
package im.yixin.b.qiye.module.webview.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItemFilter;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorDataHandler;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.b.qiye.module.webview.JSMessage;
import im.yixin.b.qiye.module.webview.SelectorConfigV2;
import im.yixin.b.qiye.module.webview.YXWebViewFragment;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页选择联系人
 */
public class SelectContactAction extends SelectContactBaseAction {

    /**
     * mHasEmail is set after super and decides whether the selector's handler collects email
     * addresses.
     */
    public SelectContactAction(JSMessage jsMessage, YXWebViewFragment fragment, boolean hasEmail) {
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
    public static SelectorParams opSelecteOption(final String maxSelectedTip, final boolean isMultiSelect, String title, int maxSelectNum, ArrayList<String> alreadySelectedAccounts, final boolean hasEmail, final boolean isShowMe, boolean isContainDepartmentId) {
        // The params the javadoc leaves out: hasEmail adds an "emails" list to the result,
        // isShowMe decides whether the current user may be picked, and isContainDepartmentId is
        // passed on to the selector as it is.
        final SelectorParams option = new SelectorParams();
        option.title = title;
        option.maxSelectedTip = maxSelectedTip;//选择超限 提示
        option.showABC = false;//是否显示ABC
        option.multi = isMultiSelect;//是否多选
        // -1 means no limit and becomes Integer.MAX_VALUE; any other value, including 0, is passed
        // as it is, so 5 stays 5.
        option.maxSelectNum = maxSelectNum == -1 ? Integer.MAX_VALUE : maxSelectNum; //最大数量
        option.type = 65540;
        option.emptyText = AppContextHolder.getString(R.string.auto_gen_stringid251);
        option.alreadySelectedAccounts = alreadySelectedAccounts;
        option.isContainDepartmentId = isContainDepartmentId;
        // Returns true for the contact items that must not be selectable: those with an empty
        // account, and the current user when isShowMe is false. Since && binds tighter than ||,
        // the test reads emptyAccount || (!isShowMe && self). Items that are not ContactItem are
        // never disabled here.
        option.itemNotSelectDisableFilter = new ContactItemFilter() {
            @Override
            public boolean filter(BaseContactItem item) {
                if(item instanceof ContactItem){
                    ContactItem contactItem = (ContactItem) item;
                    if(ContactSelectorFactory.isEmptyAccountContact(contactItem)
                            || ! isShowMe
                            && ContactSelectorFactory.isSelfContact(contactItem)){
                        return true;
                    }
                }
                return false;
            }
        };
        // The handler carries a serialVersionUID so it can travel with the params; it captures
        // only hasEmail.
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
                // Items of contact type 7 are skipped, and every other item is taken to be a
                // ContactsContact.
                for (IContact item : contacts) {
                    if (item.getContactType() == 7) {
                        continue;
                    }
                    contact = (ContactsContact)item;
                    if (true == hasEmail) {
                        if (emailList != null) {
                            String email = contact.getContact().getEmail();
                            emailList.add(email);
                        }
                    }
                    // The email, icon and guid of each contact are appended in the same pass, so
                    // the lists stay aligned by index.
                    heads.add(getDefalutIcon(contact.getContact().getIcon()));
                    uids.add(contact.getContact().getGuid());
                }
                //添加emai所有数据到Intent
                if (true == hasEmail) {
                    if (emailList != null) {
                        resultIntent.putStringArrayListExtra("emails", emailList);
                    }
                }
                // guids and icons are always written, possibly empty; emails only when hasEmail is
                // true.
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
			// The override is set on the ContactTreeCache singleton and so is global; it stays on
			// until onActivityResult resets it.
			ContactTreeCache.getInstance().ignoreVisiblePermission(true);
		}
        // resType 1 makes department ids part of both the selector setup and, through
        // mContainDepId, the reply.
        SelectorParams option = opSelecteOption(mConfig.getExceedHint(), mConfig.isMultiSelect(), title, mConfig.getMaxPersion(), mConfig.getSelectedContactIds(), mHasEmail, mConfig.isShowMe(), (mConfig.resType == 1));
        requsetCode = 0x09;
        ContactSelectorFactory.startSelectorActivity(mActivity, option, requsetCode);
        // The action is saved after the selector starts, so the result can be routed back to this
        // instance.
        JsActionManager.getInstance(mFragment).saveAction(this);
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
}
