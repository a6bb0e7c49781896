package im.yixin.b.qiye.module.contact.tree;

import android.text.TextUtils;

import im.yixin.b.qiye.common.util.CmdRegistry;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.Department;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The company tree (departments and the members under each), built from the department and
 * contact caches. buildTree (called when those caches changed) always builds and reports
 * 3000/3032. A screen that has just read a current tree says so with cantRefreshTree; its next
 * refreshTree then leaves the tree as it is, any other refreshTree builds it again.
 */
public class ContactTreeCache {

    private static final ContactTreeCache INSTANCE = new ContactTreeCache();

    /**
     * Parent id of the root departments; also the key of the virtual root node.
     */
    private static final String ROOT_PARENT = "0";

    private volatile Map<String, Node> nodes = new HashMap<>();

    private volatile boolean init;

    private boolean current;

    public static ContactTreeCache getInstance() {
        return INSTANCE;
    }

    private ContactTreeCache() {
    }

    public boolean isInit() {
        return init;
    }

    /**
     * The node of a department; null, "" and "0" give the root above the top departments.
     */
    public Node getNode(String depId) {
        if (TextUtils.isEmpty(depId)) {
            depId = ROOT_PARENT;
        }
        return nodes.get(depId);
    }

    public void buildTree() {
        Map<String, Node> tree = build();
        synchronized (this) {
            nodes = tree;
            init = true;
        }
        CmdRegistry.report(3000, 3032);
    }

    /**
     * The tree is current for the screen that asks; its next refreshTree keeps it.
     */
    public synchronized void cantRefreshTree() {
        current = true;
    }

    /**
     * Builds the tree again, unless a screen said it is current (or it was never built).
     */
    public void refreshTree() {
        boolean keep;
        synchronized (this) {
            keep = current && init;
            current = false;
        }
        if (!keep) {
            buildTree();
        }
    }

    public void ignoreVisiblePermission(boolean ignore) {
        Node.CURRENT_PERMISSION = ignore ? 2 : 1;
    }

    public boolean isIgnoreVisiblePermission() {
        return Node.CURRENT_PERMISSION == 2;
    }

    public synchronized void clear() {
        nodes = new HashMap<>();
        init = false;
        current = false;
    }

    private static Map<String, Node> build() {
        Map<String, Node> tree = new HashMap<>();
        Node root = new Node(ROOT_PARENT, Node.TYPE_DEPARTMENT);
        tree.put(ROOT_PARENT, root);

        List<Department> departments = DepartmentDataCache.getInstance().getAllDepartments(false);
        for (Department department : departments) {
            if (department.getState() == 1 && !TextUtils.isEmpty(department.getDeptId())) {
                tree.put(department.getDeptId(), new Node(department.getDeptId(), Node.TYPE_DEPARTMENT));
            }
        }
        for (Department department : departments) {
            Node node = tree.get(department.getDeptId());
            if (node == null || node == root) {
                continue;
            }
            String parentId = department.getParentId();
            Node parent = TextUtils.isEmpty(parentId) ? root : tree.get(parentId);
            if (parent != null && parent != node) {
                parent.addChild(node);
            }
        }

        addMembers(tree, ContactsDataCache.getInstance().getAllContacts(), Node.TYPE_USER);
        addMembers(tree, ContactsDataCache.getInstance().getNotActiveAllContacts(), Node.TYPE_CONTACT);
        return tree;
    }

    private static void addMembers(Map<String, Node> tree, List<Contact> contacts, int type) {
        for (Contact contact : contacts) {
            if (contact == null || TextUtils.isEmpty(contact.getGuid())) {
                continue;
            }
            List<Contact.DepInfo> depInfos = contact.getDepInfos();
            if (depInfos != null && !depInfos.isEmpty()) {
                for (Contact.DepInfo depInfo : depInfos) {
                    if (depInfo.getState() != 1 && depInfo.getState() != 5) {
                        continue;
                    }
                    addMember(tree, depInfo.getDepId(), memberId(contact, type), type);
                }
            } else {
                addMember(tree, contact.getDepartmentId(), memberId(contact, type), type);
            }
        }
    }

    /**
     * The key of the member in the contact cache: the user id of an activated member, else the guid.
     */
    private static String memberId(Contact contact, int type) {
        return type == Node.TYPE_USER && !TextUtils.isEmpty(contact.getUserId()) ? contact.getUserId() : contact.getGuid();
    }

    private static void addMember(Map<String, Node> tree, String depId, String guid, int type) {
        Node department = depId != null ? tree.get(depId) : null;
        if (department == null || ROOT_PARENT.equals(depId)) {
            return;
        }
        for (Node child : department.getChildNodes()) {
            if (child.getType() == type && guid.equals(child.getId())) {
                return;
            }
        }
        department.addChild(new Node(guid, type));
    }
}
