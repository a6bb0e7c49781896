/*
 * List adapter for picking contacts that records what is chosen. Person keys go in selects,
 * department ids in depSelects, and phone contacts in the shared SelectedContactsHolder instead of
 * either set. A person's key is the guid when the contact's user id is empty and the contact id
 * otherwise; selectItem, isSelected and cancelItem route each item type to the same store. Callers
 * preload keys with the setAlreadySelected methods, toggle rows by position, and read results
 * through getSelectedItem, getSelectSize and getAllSelectState. Flags set after construction
 * decide whether departments may be selected, counted or returned alone.
 */
package im.yixin.b.qiye.module.selector.adapter;

import android.content.Context;
import android.text.TextUtils;

import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.PhoneContactsDataCache;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.provider.IDataProvider;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.b.qiye.module.team.model.TeamMemberRowContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactSelectAdapter extends ContactDataAdapter {
  /**
   * Fixed at construction and only reported by isMulti; the selection methods here do not check
   * it.
   */
  private boolean multi;

  private boolean isCanSelectDepartment = true;
  /**
   * When true, getSelectedItem returns only the selected departments and ignores people.
   */
  private boolean isGetDepartment = false;
  private OnDepartmentClickListener onDepartmentClickListener;
  /**
   * 支持多选
   */
  public boolean isMulti() {
    return multi;
  }

  public boolean isGetDepartment() {
    return isGetDepartment;
  }

  public void setGetDepartment(boolean isGetDepartment) {
    this.isGetDepartment = isGetDepartment;
  }

  public ContactSelectAdapter(Context context, ContactGroupStrategy strategy, IDataProvider dataProvider, boolean multi) {
    super(context, strategy, dataProvider);

    this.multi = multi;
  }

  // 已经选择的人
  private HashSet<String> selects = new HashSet<>();
  /**
   * Ids of selected departments. Being HashSets, both sets keep each key once, so repeated selects
   * add nothing, and iteration order is not selection order.
   */
  private HashSet<String> depSelects = new HashSet<>();
  /**
   * 设置是否可以选择部门
   */
  public void setCanSelectDepartment(boolean isCanSelectDepartment) {
    this.isCanSelectDepartment = isCanSelectDepartment;
  }

  public boolean isCanSelectDepartment() {
    return isCanSelectDepartment;
  }

  public void setOnDepartmentClickListener(OnDepartmentClickListener onDepartmentClickListener) {
    this.onDepartmentClickListener = onDepartmentClickListener;
  }

  public OnDepartmentClickListener getOnDepartmentClickListener() {
    return onDepartmentClickListener;
  }

  /**
   * When true, departments count toward getSelectSize, and getSelectedItem no longer returns early
   * when no person is selected.
   */
  private boolean mSupportDep = false;

  public void setSupportDep(boolean mSupportDep) {
    this.mSupportDep = mSupportDep;
  }

  /**
   * 设置已经选择的人
   */
  public final void setAlreadySelectedAccounts(List<String> selects) {
    // Replaces rather than merges the preselected keys; the list must not be null, since addAll
    // rejects null.
    this.selects.clear();
    this.selects.addAll(selects);
  }

  /**
   * 设置已经选择的部门
   */
  public final void setAlreadySelectedDepartmentAccounts(List<String> depSelects) {
    this.depSelects.clear();
    this.depSelects.addAll(depSelects);
  }

  /**
   * 设置已经选择的人
   */
  public final void setAlreadySelectedAccountsClear(List<String> selects) {
    // Identical to setAlreadySelectedAccounts: the old keys are dropped and replaced.
    this.selects.clear();
    this.selects.addAll(selects);
  }

  /**
   * Removes by id without notifyDataSetChanged, so rows keep their old check state until the list
   * is refreshed.
   */
  public final void cancelDepartment(String id) {
    depSelects.remove(id);
  }

  public final void cancelItem(String id) {
    selects.remove(id);
  }

  /**
   * Rebuilds items from the stored keys through the data caches; a key with no cached entry yields
   * no item.
   */
  public final List<ContactItem> getSelectedItem() {
    if (isGetDepartment) {
      if (depSelects.isEmpty()) {
        return new ArrayList<>(0);
      }
      List<ContactItem> result = new ArrayList<>();
      for (String id2 : depSelects) {
        Department department = DepartmentDataCache.getInstance().getDepartment(id2);
        if (department != null) {
          result.add(new ContactItem(new DepartmentContact(department,false), 7));
        }
      }
      return result;
    }
    // Without department support, an empty person set returns at once even if depSelects holds
    // ids. For example, selects empty, depSelects {D} and mSupportDep false give an empty list.
    if (selects.isEmpty() && !mSupportDep) {
      return new ArrayList<>(0);
    }
    List<ContactItem> result = new ArrayList<>();
    // Each key is tried as an active contact, then as a not-activated contact, then as a phone
    // number; the first hit wins.
    for (String id : selects) {
      Contact contact = ContactsDataCache.getInstance().getContact(id);
      if (contact != null) {
        result.add(new ContactItem(new ContactsContact(contact), 1));
      } else {
        contact = ContactsDataCache.getInstance().getNotActiveContact(id);
        if (contact != null) {
          result.add(new ContactItem(new ContactsContact(contact), 1));
        } else {
          PhoneContact phoneContact = PhoneContactsDataCache.getInstance().getPhoneContactByNum(id);
          if (phoneContact != null) {
            result.add(new ContactItem(phoneContact, 6));
          }
        }
      }
    }
    if (!depSelects.isEmpty()) {
      for (String id2 : depSelects) {
        Department department = DepartmentDataCache.getInstance().getDepartment(id2);
        if (department != null) {
          result.add(new ContactItem(new DepartmentContact(department,false), 7));
        }
      }
    }

    return result;
  }

  /**
   * 已经邀请的人的数量
   */
  public final int getSelectSize() {
    // Example: three people and two departments selected give 5 with department support and 3
    // without; phone contacts in SelectedContactsHolder are not counted.
    if (mSupportDep) {
      return selects.size() + depSelects.size();
    } else {
      return selects.size();
    }
  }

  /**
   * 选择某一项
   */
  public final void selectItem(int position) {
    // Phone contacts go to SelectedContactsHolder through toggleSelectedItem, the same call
    // cancelItem uses. Departments go to depSelects, and people go to selects under the key
    // selectKey would give.
    BaseContactItem obj = (BaseContactItem) getItem(position);
    if (obj != null && obj instanceof ContactItem) {
      ContactItem item = (ContactItem) obj;
      IContact contact = item.getContact();
      if (contact instanceof PhoneContact) {
        SelectedContactsHolder.getInstance().toggleSelectedItem(contact);
      } else if (contact instanceof DepartmentContact) {
        depSelects.add(contact.getContactId());
      } else {
        if (contact instanceof ContactsContact) {
          Contact contact1 = ((ContactsContact) contact).getContact();
          if (TextUtils.isEmpty(contact1.getUserId())) {
            selects.add(((ContactsContact) contact).getContact().getGuid());
            // notifyDataSetChanged redraws the rows so the new check state shows; the early return
            // keeps the contact id from being added as well.
            notifyDataSetChanged();
            return;
          }
        }
        selects.add(item.getContact().getContactId());
      }
    }
    notifyDataSetChanged();
  }

  /**
   * 查询某项是否被选中
   */
  public final boolean isSelected(int position) {
    // Must use the same keys as selectItem, or a selected row would show as unselected.
    BaseContactItem obj = (BaseContactItem) getItem(position);
    if (obj != null && obj instanceof ContactItem) {
      IContact contact = ((ContactItem) obj).getContact();
      if (contact instanceof PhoneContact) {
        return SelectedContactsHolder.getInstance().hasSelectedItem(contact.getContactId());
      }

      if (contact instanceof DepartmentContact) {
        return depSelects.contains(contact.getContactId());
      }

      if (contact instanceof ContactsContact) {
        Contact contact1 = ((ContactsContact) contact).getContact();
        if (TextUtils.isEmpty(contact1.getUserId())) {
          return selects.contains(((ContactsContact) contact).getContact().getGuid());
        }
      }

      return selects.contains(contact.getContactId());
    }
    return false;
  }

  /**
   * 查询未激活的成员
   *
   * @param position
   * @return
   */
  public final boolean isSelectedNoActive(int position) {
    // Like isSelected but without the phone-contact case, which returns false here; a
    // ContactsContact is looked up by guid or contact id, as selectKey would.
    BaseContactItem obj = (BaseContactItem) getItem(position);
    if (obj != null && obj instanceof ContactItem) {
      IContact contact = ((ContactItem) obj).getContact();
      if (contact instanceof DepartmentContact) {
        return depSelects.contains(contact.getContactId());
      }
      if (contact instanceof ContactsContact) {
        Contact contact1 = ((ContactsContact) contact).getContact();
        if (TextUtils.isEmpty(contact1.getUserId())) {
          return selects.contains(((ContactsContact) contact).getContact().getGuid());
        } else {
          return selects.contains(contact.getContactId());
        }
      }
    }
    return false;
  }

  /**
   * 取消某一项选择
   */
  public final void cancelItem(int position) {
    // Mirror of selectItem: each type is removed from the store it was added to.
    BaseContactItem obj = (BaseContactItem) getItem(position);
    if (obj != null && obj instanceof ContactItem) {
      IContact contact = ((ContactItem) obj).getContact();
      if (contact instanceof PhoneContact) {
        SelectedContactsHolder.getInstance().toggleSelectedItem(contact);
      } else if (contact instanceof DepartmentContact) {
        depSelects.remove(contact.getContactId());
      } else {
        if (contact instanceof ContactsContact) {
          Contact contact1 = ((ContactsContact) contact).getContact();
          if (TextUtils.isEmpty(contact1.getUserId())) {
            selects.remove(((ContactsContact) contact).getContact().getGuid());
            notifyDataSetChanged();
            return;
          }
        }
        selects.remove(contact.getContactId());
      }
    }
    notifyDataSetChanged();
  }

  /**
   * 查询整体的选中状态
   *
   * @return 0 无联系人 1 无可选项 2 已全部选中 3 未全部选中
   */
  public final int getAllSelectState() {
    // Walks every row and returns 3 at the first enabled, selectable item that is not selected.
    // Otherwise the result rises from 0 to 1 at the first contact row and to 2 at the first
    // enabled one. Example: two enabled people, both in selects, give 2; a single disabled person
    // gives 1.
    int result = 0;
    for (int i = 0; i < getCount(); i++) {
      BaseContactItem obj = (BaseContactItem) getItem(i);
      if (obj != null && obj instanceof ContactItem) {
        if (result == 0) {
          result = 1;
        }
        if (isEnabled(i)) {
          if (result == 1) {
            result = 2;
          }
          ContactItem contactItem = (ContactItem) obj;
          IContact contact = contactItem.getContact();
          //部门结构
          if (contact instanceof DepartmentContact) {
            // Departments that cannot be selected are ignored, though this row has already raised
            // the state to 2.
            if (!isCanSelectDepartment) {
              continue;
            }
            if (depSelects.contains(contact.getContactId())) {
              continue;
            } else {
              return 3;
            }
          }
          // Phone contacts are checked against the shared holder, other non-department items
          // against selects by contact id.
          if (contact instanceof PhoneContact
              ? SelectedContactsHolder.getInstance().hasSelectedItem(contact.getContactId())
              : selects.contains(selectKey(contact))) {
          } else {
            return 3;
          }
        }
      }
    }
    return result;
  }
  /**
   * 全选或取消全选当前联系人
   */
  public void onAllSelected(boolean isSelected) {
    // Only ContactsContact and TeamMemberRowContact rows change selects, and departments change
    // depSelects only when selectable. Phone-contact rows and SelectedContactsHolder are not
    // touched.
    for (int i = 0; i < getCount(); i++) {
      BaseContactItem obj = (BaseContactItem) getItem(i);
      if (obj != null && obj instanceof ContactItem) {
        ContactItem contactItem = (ContactItem) obj;
        if (contactItem.getContact() instanceof ContactsContact ||
            contactItem.getContact() instanceof TeamMemberRowContact) {
          if (isSelected) {
            selects.add(selectKey(contactItem.getContact()));
          } else {
            selects.remove(selectKey(contactItem.getContact()));
          }
        } else if (contactItem.getContact() instanceof DepartmentContact) {
          if(isCanSelectDepartment){
            if (isSelected) {
              depSelects.add(contactItem.getContact().getContactId());
            } else {
              depSelects.remove(contactItem.getContact().getContactId());
            }
          }
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * The key a person is selected under: the guid for a not-activated contact, else the contact id.
   */
  private static String selectKey(IContact contact) {
    if (contact instanceof ContactsContact && TextUtils.isEmpty(((ContactsContact) contact).getContact().getUserId())) {
      return ((ContactsContact) contact).getContact().getGuid();
    }
    return contact.getContactId();
  }

  /**
   * The adapter only stores this listener, set and read through the setter and getter above.
   */
  public interface OnDepartmentClickListener {
    void onDepartmentClick(Department department);
  }
}
