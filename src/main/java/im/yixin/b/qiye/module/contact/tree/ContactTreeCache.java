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
 * contact caches. While a screen browses the tree it can hold rebuilds back (cantRefreshTree);
 * a rebuild asked for meanwhile runs on refreshTree. A finished build reports 3000/3032.
 */
public class ContactTreeCache {

    private static final ContactTreeCache INSTANCE = new ContactTreeCache();

    /**
     * Parent id of the root departments; also the key of the virtual root node.
     */
    private static final String ROOT_PARENT = "0";

    private volatile Map<String, Node> nodes = new HashMap<>();

    private volatile boolean init;

    private boolean frozen;

    private boolean pending;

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
        synchronized (this) {
            if (frozen && init) {
                pending = true;
                return;
            }
            pending = false;
        }
        Map<String, Node> tree = build();
        synchronized (this) {
            nodes = tree;
            init = true;
        }
        CmdRegistry.report(3000, 3032);
    }

    /**
     * Holds rebuilds back until refreshTree.
     */
    public synchronized void cantRefreshTree() {
        frozen = true;
    }

    /**
     * Lets rebuilds run again and runs one that was held back (or the first one).
     */
    public void refreshTree() {
        boolean rebuild;
        synchronized (this) {
            frozen = false;
            rebuild = pending || !init;
        }
        if (rebuild) {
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
        frozen = false;
        pending = false;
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
                    addMember(tree, depInfo.getDepId(), contact.getGuid(), type);
                }
            } else {
                addMember(tree, contact.getDepartmentId(), contact.getGuid(), type);
            }
        }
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
