/*
 * Options bundle for one contact-selector session: what to load, how many contacts may be picked,
 * which items are hidden or locked, and who receives the result. It is Serializable, so every
 * non-null field, including customization, the data handler and extra, must itself be serializable
 * when the object is serialized.
 */
package im.yixin.contact.qiye.module.selector;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsCustomization;
import im.yixin.b.qiye.module.contact.item.ContactItemFilter;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.qiye.R;

import java.io.Serializable;
import java.util.ArrayList;

public final class SelectorParams implements Serializable {

    private static final long serialVersionUID = 3042592359050086420L;

    /**
     * Selector mode. 65543 makes collectContacts build DepartNumberContactsContact entries and add
     * the special placeholder entry.
     */
    public int type = 65540;

    public ContactsCustomization customization;

    public SelectorDataHandler selectorDatasHandler;

    /**
     * Read by SelectorResultHandler to choose a follow-up step: 101, 105, 100 or 103.
     */
    public int requestCode;
    public Object extra;

    public String teamId = null;
    public boolean isGetTeamMember = false;

    public String title = AppContextHolder.getString(R.string.contact_selector);
    public String submitText = AppContextHolder.getString(R.string.ok);
    public boolean multi = true;

    /**
     * Bounds on the selection size; maxSelectNum defaults to no practical limit.
     */
    public int minSelectNum = 1;
    public String minSelectedTip = null;
    public int maxSelectNum = Integer.MAX_VALUE;
    public String maxSelectedTip = null;
    public ArrayList<String> alreadySelectedAccounts = null;

    public ContactItemFilter itemFilter = null;
    public ContactItemFilter itemSelectedDisabledFilter = null;
    public ContactItemFilter itemNotSelectDisableFilter = null;

    public boolean showABC = false;
    public String emptyText = "";

    public boolean isCanAllSelect = true; // 是否具有全选的功能
    public boolean isCanSelectDepartment = true; // 是否支持部门的多选
    public boolean isGetDepartment = false; // 是否获取部门员工的数据
    public boolean hybridContactAndDepart = false; // 是否混合人和部门
    public boolean isSelfSelected = false; // 是否默认选中自己
    public boolean isContainDepartmentId = false; // 是否需要部门的id

    public ArrayList<ExternContact> alreadySelectedExternalContacts = null; // 已选中的外部联系人
}
