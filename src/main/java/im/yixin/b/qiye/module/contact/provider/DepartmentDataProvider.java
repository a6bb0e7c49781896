/*
 * Produces department rows for the contact lists. With no keyword, it lists the visible child
 * departments of the given id, and on the root it first adds the departments the current user
 * belongs to. With a keyword, it searches all departments by name. Each row comes from
 * createDepartmentItem, which sets its group name and orders rows by the department's sort value
 * and then its time tag. All lookups read ContactTreeCache, DepartmentDataCache and
 * ContactsDataCache, so the result reflects what those caches hold at call time.
 */
package im.yixin.b.qiye.module.contact.provider;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.SeperateItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.search.ContactSearch;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.tree.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：部门联系人提供者
 */
public class DepartmentDataProvider {

    public static List<BaseContactItem> provider(String id, SearchQuery query, boolean getDepartment) {
        // A non-empty keyword always takes the search branch. Without getDepartment it returns
        // nothing rather than falling back to the child list.
        if (query != null && !StringUtils.isEmpty(query.keyword)) {
            if (getDepartment) {
                return queryDepartment(query);
            } else {
                return new ArrayList<>(0);
            }
        }

        // A login uid of 0 gives an empty list before any cache lookup.
        if (AppConfig.getLoginUid() == 0L) {
            return new ArrayList<BaseContactItem>(0);
        }

        return getChildDepartment(id);
    }

    /**
     * 获取子部门信息
     */
    private static List<BaseContactItem> getChildDepartment(String id) {
        // An unknown id, or a node whose child list is null, gives an empty list.
        Node node = ContactTreeCache.getInstance().getNode(id);

        if (node == null) {
            return new ArrayList<BaseContactItem>(0);
        }

        List<Node> childNodes = node.getChildNodes();
        if (childNodes == null) {
            return new ArrayList<BaseContactItem>(0);
        }
        //生成加入部门节点

        List<BaseContactItem> data = new ArrayList<>();
        boolean hasMyDep = false, hasOtherDep = false;
        // The user's own departments are listed only when browsing from the root department.
        if (DepartmentDataCache.getInstance().isRootDepartment(id)) {
            Contact myContact = ContactsDataCache.getInstance().getContact(AppContextHolder.getCurrentUserId());
            if (myContact != null) {
                List<Contact.DepInfo> depInfos = myContact.getDepInfos();
                if (depInfos != null) {
                    for (Contact.DepInfo info : depInfos) {
                        Department department = DepartmentDataCache.getInstance().getDepartment(info.getDepId());
                        // A department is skipped when it is missing from the cache, has parent id
                        // "0", or has a state other than 1. Of the rest, only memberships in state
                        // 1 or 5 are listed. A department listed here can also appear again among
                        // the child rows below, under the other group name.
                        if (department == null || "0".equals(department.getParentId()) || department.getState() != 1) {
                            continue;
                        }
                        if (info.getState() == 1 || info.getState() == 5) {
                            hasMyDep = true;
                            data.add(createDepartmentItem(new DepartmentContact(department, true), 7, "GROUP_DEPARTMENT_ME"));
                        }
                    }
                }
            }
        }

        for (Node child : childNodes) {
            // Only children of type 1, with a non-zero visible flag and a department in the cache,
            // become rows.
            if (child.getType() != 1) {
                continue;
            }
            if (child.getCurrentVisible() == 0){
                continue;
            }
            Department department = DepartmentDataCache.getInstance().getDepartment(child.getId());
            if (department == null) {
                continue;
            }
            hasOtherDep = true;
            data.add(createDepartmentItem(new DepartmentContact(department, false), 7, "GROUP_DEPARTMENT"));
        }
        // The separator is added only when both groups produced rows, so a single group gets no
        // separator.
        if (hasMyDep && hasOtherDep){
            data.add(new SeperateItem(-8, "GROUP_SEPERATE_MY_DEP"));
        }
        return data;
    }

    /**
     * 模糊查找子部门
     */
    private static List<BaseContactItem> queryDepartment(SearchQuery query) {
        List<Department> allDepartments = DepartmentDataCache.getInstance().getAllDepartments(true);
        // Entries are removed from the returned list in place through the iterator. Visibility is
        // checked before the name is matched, so an invisible department is dropped whatever its
        // name.
        for (Iterator<Department> iterator = allDepartments.iterator(); iterator.hasNext(); ) {
            Department department = iterator.next();
            if (!VisiblePermissionHelper.isDepartVisible(department.getDeptId())) {
                iterator.remove();
                continue;
            }
            if (!ContactSearch.hitText(department.getName(), query)) {
                iterator.remove();
            }
        }

        List<BaseContactItem> data = new ArrayList<>();
        if (allDepartments.isEmpty()) {
            return new ArrayList<BaseContactItem>(0);
        }

        for (Department department : allDepartments) {
            // The check runs before each add, so at most 50 items are returned.
            if (data.size() >= 50) {
                break;
            }
            data.add(createDepartmentItem(new DepartmentContact(department, false), 7, "GROUP_DEPARTMENT"));
        }

        return data;
    }

    private static BaseContactItem createDepartmentItem(DepartmentContact contact, int type, String groupName) {
        return new ContactItem(contact, type) {

            @Override
            public String belongsGroup() {
                // groupName is captured from the argument, so each row reports the group it was
                // created under.
                return groupName;
            }

            @Override
            public int compareTo(ContactItem item) {
                // Both sides are cast to DepartmentContact, so this ordering only works between
                // department rows; any other contact kind throws ClassCastException. Example: sort
                // 2 against 5 returns -1; with equal sort, time tag 10 against 7 returns 1; equal
                // sort and time tag return 0. Plain comparisons, not subtraction, keep large
                // values from overflowing.
                Department selfContact = ((DepartmentContact)getContact()).getDepartment();
                Department itemContact = ((DepartmentContact)item.getContact()).getDepartment();
                if (selfContact.getSort() > itemContact.getSort()) {
                    return 1;
                }
                if (selfContact.getSort() < itemContact.getSort()) {
                    return -1;
                }
                if (selfContact.getTimetag() > itemContact.getTimetag()) {
                    return 1;
                }
                if (selfContact.getTimetag() < itemContact.getTimetag()) {
                    return -1;
                }
                return 0;
            }
        };
    }
}
