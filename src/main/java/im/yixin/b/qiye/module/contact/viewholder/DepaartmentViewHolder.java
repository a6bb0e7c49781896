/*
 * Binds a department row: it hides the avatar, shows an arrow before the right-hand text, and sets
 * the department name. When the department display mode is 1, the description shows member counts
 * taken from the ContactTreeCache node for that department. In any other mode it shows a marker
 * only on the user's own department. Every path ends by refreshing the dividers.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.tree.Node;
import im.yixin.qiye.R;

/**
 * 部门
 */
public class DepaartmentViewHolder extends ContactViewHolder {

    @Override
    public void refresh(ContactDataAdapter contactAdapter, final int position, final ContactItem item) {
        headLayout.setVisibility(View.GONE);
        right.setVisibility(View.VISIBLE);
        // The bounds must be set by hand because setCompoundDrawables draws using the drawable's
        // current bounds.
        Drawable drawable = context.getResources().getDrawable(R.drawable.list_next);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        right.setCompoundDrawables(drawable, null, null, null);
        DepartmentContact contact = (DepartmentContact) item.getContact();
        name.setText(contact.getDisplayName());
        if (AppConfig.getDepartmentDisplayMode() == 1) {
            desc.setVisibility(View.VISIBLE);
            Department department = contact.getDepartment();
            Node node = ContactTreeCache.getInstance().getNode(department.getDeptId());
            // With no tree node, the department's stored user number is shown. The divider is
            // refreshed before this early return.
            if (node == null) {
                desc.setText(context.getString(R.string.department_number_no_dep, department.getUserNum()));
                desc.setVisibility(View.VISIBLE);
                refreshDivider(contactAdapter, position);
                return;
            }
            int childUsers;
            // Example: once all versions are set, a node with 3 child contacts and 7 child users
            // gives 10. Before that, the department's stored user number is shown.
            if (isInited()) {
                childUsers = node.getChildContactsNum() + node.getChildUsersNum();
            } else {
                childUsers = department.getUserNum();
            }
            int childDepartment = node.getChildDepNum();
            // The own department shows only the user count. Others show department and user counts
            // when the node has child departments, and the user count alone otherwise.
            if (contact.isMyDep()) {
                desc.setText(context.getString(R.string.department_my_num, childUsers));
            } else {
                if (node.getChildDepNum() > 0) {
                    desc.setText(context.getString(R.string.department_number, childDepartment, childUsers));
                } else {
                    desc.setText(context.getString(R.string.department_number_no_dep, childUsers));
                }
            }
        } else {
            if (contact.isMyDep()) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(context.getString(R.string.department_my));
            } else {
                desc.setVisibility(View.GONE);
            }
        }
        refreshDivider(contactAdapter, position);
    }

    /**
     * True only when the department, user and contact versions in AppConfig are all nonzero.
     */
    private boolean isInited() {
        return AppConfig.getDeptVersion() != 0L &&
                AppConfig.getUserVersion() != 0L &&
                AppConfig.getContactVersion() != 0L;
    }
}
