package im.yixin.b.qiye.module.contact.tree;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.model.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One node of the company tree: a department (type 1) or a member of the department it hangs
 * under (type 2 activated user keyed by user id, 3 not activated keyed by guid). Visibility is
 * worked out when asked, so it follows the current permission mode.
 */
public class Node {

    public static final int TYPE_DEPARTMENT = 1;

    public static final int TYPE_USER = 2;

    public static final int TYPE_CONTACT = 3;

    /**
     * 2 while visibility is ignored (ContactTreeCache.ignoreVisiblePermission), else 1.
     */
    public static volatile int CURRENT_PERMISSION = 1;

    private final String id;

    private final int type;

    private final List<Node> childNodes = new ArrayList<>();

    Node(String id, int type) {
        this.id = id;
        this.type = type;
    }

    void addChild(Node node) {
        childNodes.add(node);
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public List<Node> getChildNodes() {
        return childNodes;
    }

    /**
     * 1 when the node itself is visible: a department listed visible (not hidden), or a member
     * the visibility rules let the user see.
     */
    public int getVisible() {
        if (type == TYPE_DEPARTMENT) {
            return id != null && VisiblePermissionHelper.isDepartVisible(id, false) ? 1 : 0;
        }
        Contact contact = getContact();
        return contact != null && (contact.getVisible() == 1 || VisiblePermissionHelper.visible(contact)) ? 1 : 0;
    }

    /**
     * 1 when the node shows in the tree now: always while visibility is ignored; a department
     * also when it leads to something visible.
     */
    public int getCurrentVisible() {
        if (CURRENT_PERMISSION == 2) {
            return 1;
        }
        if (type == TYPE_DEPARTMENT) {
            return id != null && VisiblePermissionHelper.isDepartVisible(id, true) ? 1 : 0;
        }
        return getVisible();
    }

    /**
     * Child departments shown now.
     */
    public int getChildDepNum() {
        int count = 0;
        for (Node child : childNodes) {
            if (child.type == TYPE_DEPARTMENT && child.getCurrentVisible() != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Activated members shown now in this department and below, each counted once.
     */
    public int getChildUsersNum() {
        Set<String> ids = new HashSet<>();
        collectMembers(this, TYPE_USER, getVisible() != 0, ids);
        return ids.size();
    }

    /**
     * Not activated members shown now in this department and below, each counted once.
     */
    public int getChildContactsNum() {
        Set<String> ids = new HashSet<>();
        collectMembers(this, TYPE_CONTACT, getVisible() != 0, ids);
        return ids.size();
    }

    private static void collectMembers(Node department, int memberType, boolean departmentVisible, Set<String> ids) {
        for (Node child : department.childNodes) {
            if (child.type == TYPE_DEPARTMENT) {
                if (child.getCurrentVisible() != 0) {
                    collectMembers(child, memberType, child.getVisible() != 0, ids);
                }
            } else if (child.type == memberType
                    && (departmentVisible || child.getCurrentVisible() != 0)) {
                ids.add(child.id);
            }
        }
    }

    private Contact getContact() {
        return type == TYPE_USER ? ContactsDataCache.getInstance().getContactFromCache(id)
                : ContactsDataCache.getInstance().getNotActiveContact(id);
    }
}
