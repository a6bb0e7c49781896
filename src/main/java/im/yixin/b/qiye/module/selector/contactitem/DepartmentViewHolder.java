/*
 * Binds a department row in the selector, whose sub-department entry opens the department through
 * the adapter's department click listener. The checkbox follows the base rules, except that it is
 * hidden when multi-select is on without department selection. bindContact enables or dims the
 * entry using selection state, whether this is the user's own department and whether visible child
 * departments exist, with ContactTreeCache nodes and DepartmentDataCache as fallback. The second
 * line follows the department number mode, and during a search the entry is hidden.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.view.Gravity;
import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.tree.Node;
import im.yixin.b.qiye.module.selector.adapter.ContactSelectAdapter;
import im.yixin.qiye.R;

import java.util.Iterator;
import java.util.List;

public class DepartmentViewHolder extends BaseSelectViewHolder {

    @Override
    protected void updateCheckBox(ContactDataAdapter adapter, int position, ContactItem item) {
        ContactSelectAdapter selectAdapter = (ContactSelectAdapter) adapter;
        multiSelect = selectAdapter.isMulti();
        // 如果不能选择部门且是多选的情况，隐藏多选框
        boolean canSelectDepartment = selectAdapter.isCanSelectDepartment();
        if (multiSelect && !canSelectDepartment) {
            checkBox.setVisibility(View.GONE);
        } else {
            super.updateCheckBox(adapter, position, item);
        }
    }

    @Override
    protected void bindContact(final ContactDataAdapter adapter, final int position, ContactItem item) {
        avatar.setVisibility(View.GONE);
        final DepartmentContact departmentContact = (DepartmentContact) item.getContact();
        final ContactSelectAdapter selectAdapter = (ContactSelectAdapter) adapter;
        boolean isSelected = selectAdapter.isSelected(position);
        // 是否置灰
        final boolean disabled = selectAdapter.isSelectedDisabled(item);
        // 请求部门下的子部门
        subDepartment.setOnClickListener(v -> {
            ContactSelectAdapter.OnDepartmentClickListener listener = selectAdapter.getOnDepartmentClickListener();
            // With no listener registered, tapping the entry does nothing.
            if (listener != null) {
                listener.onDepartmentClick(departmentContact.getDepartment());
            }
        });
        rightText.setGravity(Gravity.CENTER);
        // 判断选择的部门是否要置灰
        setDisabled(isSelected || disabled);
        // setDisabled(true) clears the click listener attached above, and setDisabled(false)
        // leaves it alone, so the listener must be set before these calls.
        subDepartment.setVisibility(View.VISIBLE);

        nameText.setText(departmentContact.getDisplayName());
        Department department = departmentContact.getDepartment();
        // May be null when the tree cache has no node for this department; both the dimming logic
        // and the count text handle that case.
        Node departmentNode = ContactTreeCache.getInstance().getNode(department.getDeptId());

        boolean isShowChildDepartment = selectAdapter.isGetDepartment();
        if (isShowChildDepartment) {
            // 我的部门置灰
            if (departmentContact.isMyDep()) {
                setDisabled(true);
            } else {
                // 树缓存中没有该部门节点时，用部门缓存里的子部门判断
                if (departmentNode == null) {
                    List<String> childDepIds = DepartmentDataCache.getInstance().getChildDepartmentIds(department.getDeptId());
                    if (childDepIds == null || childDepIds.isEmpty()) {
                        setDisabled(true);
                    } else {
                        // 过滤不可见部门
                        for (Iterator<String> iterator = childDepIds.iterator(); iterator.hasNext(); ) {
                            if (!VisiblePermissionHelper.isDepartVisible(iterator.next(),false)) {
                                // Removing through the iterator lets the list be filtered while it
                                // is being walked, without a ConcurrentModificationException.
                                iterator.remove();
                            }
                        }
                        // 没有可见部门
                        if (childDepIds.isEmpty()) {
                            setDisabled(true);
                        }
                    }
                } else {
                    // 有子部门则不置灰
                    if (departmentNode.getChildDepNum() == 0) {
                        setDisabled(true);
                    }
                }
            }
        }

        // Mode 1 shows counts; any other mode shows a line only for the user's own department.
        int type = AppConfig.getDepartmentNumberMode();
        if (type == 1) {
            secondTitle.setVisibility(View.VISIBLE);
            // With no tree node this sets fixed text, applies the search check and returns early.
            if (departmentNode == null) {
                if (isShowChildDepartment) {
                    secondTitle.setText(context.getString(R.string.no_child_department));
                } else {
                    // Without a node, the count falls back to the department's stored user number;
                    // 12 users give department_number_no_dep with 12.
                    secondTitle.setText(context.getString(R.string.department_number_no_dep, department.getUserNum()));
                }
                secondTitle.setVisibility(View.VISIBLE);
                if (selectAdapter.getQuery() != null && !StringUtils.isEmpty(selectAdapter.getQuery().text)) {
                    subDepartment.setVisibility(View.GONE);
                }
                return;
            }
            int childNum = 0;
            // Node contacts plus node users are counted only when all three tree versions are
            // non-zero; otherwise the department's stored user count is used.
            if (hasDepartmentConfig()) {
                childNum = departmentNode.getChildContactsNum() + departmentNode.getChildUsersNum();
            } else {
                childNum = department.getUserNum();
            }
            int childDep = departmentNode.getChildDepNum();
            // When picking departments, the line describes sub-departments, and the own department
            // gets department_my. Otherwise it reports counts: 2 sub-departments and 8 members use
            // department_number with 2 and 8, and none use department_number_no_dep with 8.
            if (isShowChildDepartment) {
                if (departmentContact.isMyDep()) {
                    secondTitle.setText(context.getString(R.string.department_my));
                } else {
                    if (departmentNode.getChildDepNum() > 0) {
                        secondTitle.setText(context.getString(R.string.child_department_number, childDep));
                    } else {
                        secondTitle.setText(context.getString(R.string.no_child_department));
                    }
                }
            } else {
                if (departmentContact.isMyDep()) {
                    secondTitle.setText(context.getString(R.string.department_my_num, childNum));
                } else {
                    if (departmentNode.getChildDepNum() > 0) {
                        secondTitle.setText(context.getString(R.string.department_number, childDep, childNum));
                    } else {
                        secondTitle.setText(context.getString(R.string.department_number_no_dep, childNum));
                    }
                }

            }
        } else {
            if (departmentContact.isMyDep()) {
                secondTitle.setVisibility(View.VISIBLE);
                secondTitle.setText(context.getString(R.string.department_my));
            } else {
                secondTitle.setVisibility(View.GONE);
            }
        }
        // Applied last, so a non-empty search text overrides the VISIBLE set earlier and hides the
        // sub-department entry.
        if (selectAdapter.getQuery() != null && !StringUtils.isEmpty(selectAdapter.getQuery().text)) {
            subDepartment.setVisibility(View.GONE);
        }
    }

    /**
     * Dims the arrow icon to 30% and disables the entry. Disabling also drops the click listener;
     * enabling only restores alpha and the enabled state.
     */
    private void setDisabled(boolean disable) {
        if (disable) {
            iconSub.setAlpha(0.3f);
            subDepartment.setEnabled(false);
            subDepartment.setOnClickListener(null);
        } else {
            iconSub.setAlpha(1f);
            subDepartment.setEnabled(true);
        }
    }

    /**
     * True only when all three tree versions are non-zero.
     */
    private boolean hasDepartmentConfig() {
        return !(AppConfig.getContactTreeVersion() == 0 || AppConfig.getUserTreeVersion() == 0
                || AppConfig.getDepartmentTreeVersion() == 0);
    }
}
