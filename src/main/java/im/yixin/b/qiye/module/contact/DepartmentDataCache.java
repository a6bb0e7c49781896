/*
 * Keeps every department in a process-wide concurrent map keyed by department id, filled from the
 * department table by buildCache and merged by addOrUpdateDepartment. The tree is held only
 * through parent ids. Upward walks follow getParentId() through the map until an id is missing,
 * and child queries scan every department for a matching parent id. A department whose parent id
 * is "0" counts as a root.
 */
package im.yixin.b.qiye.module.contact;

import android.text.TextUtils;

import im.yixin.b.qiye.common.util.CmdRegistry;
import im.yixin.b.qiye.model.dao.table.DepartmentTableHelper;
import im.yixin.b.qiye.module.contact.model.Department;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DepartmentDataCache {
    /**
     * Volatile so readers see it after the map refill; clear() leaves it unchanged.
     */
    private volatile boolean init;
    private Map<String, Department> id2DepartmentMap = new ConcurrentHashMap<>();

    public boolean isInit() {
        return init;
    }

    public List<Department> getAllDepartments(boolean isFilterRoot) {
        List<Department> list = new ArrayList<>();
        for (Department d : id2DepartmentMap.values()) {
            // With isFilterRoot, departments whose parent id is "0" are left out.
            if (isFilterRoot) {
                if (isRootDepartment(d.getDeptId())) {
                    continue;
                }
            }
            list.add(d);
        }

        return list;
    }

    static class InstanceHolder {
        static final DepartmentDataCache instance = new DepartmentDataCache();
    }

    public static synchronized DepartmentDataCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reads the table, updates the map in place, then drops departments no longer in the table,
     * and sets init only once the map is refilled.
     */
    public void buildCache() {
        List<Department> ds = DepartmentTableHelper.getDepartments();
        Set<String> ids = new HashSet<>();
        if (ds != null) {
            for (Department c : ds) {
                if (c != null) ids.add(c.getDeptId());
            }
        }

        // addOrUpdateDepartment ignores a null or empty list, and ids stays empty in that case, so
        // retainAll below then removes every department from the map.
        addOrUpdateDepartment(ds);
        id2DepartmentMap.keySet().retainAll(ids);

        init = true;
        CmdRegistry.report(3000, 3002);
    }

    public void clear() {
        if (id2DepartmentMap != null) {
            id2DepartmentMap.clear();
        }
    }

    public void addOrUpdateDepartment(List<Department> departments) {
        if (departments == null || departments.isEmpty()) return;

        for (Department c : departments) {
            if (c == null) {
                continue;
            }
            id2DepartmentMap.put(c.getDeptId(), c);
        }
    }


    public Department getDepartment(String deptId) {
        if (TextUtils.isEmpty(deptId)) return null;

        return id2DepartmentMap.get(deptId);
    }

    /**
     * Lists the department itself first, then each ancestor, stopping at the first parent id not
     * in the map. Example: C with parent B, B with parent A, A with parent "0" gives [C, B, A]; an
     * empty or unknown id gives an empty list.
     */
    public List<Department> getSuperDepartments(String deptId) {
        List<Department> list = new ArrayList<>();
        if (TextUtils.isEmpty(deptId)) return list;
        Department dep;
        while ((dep = id2DepartmentMap.get(deptId)) != null) {
            list.add(dep);
            deptId = dep.getParentId();
        }
        return list;
    }

    /**
     * Returns the first department whose parent id equals deptId, in map iteration order, so the
     * result is a child of deptId; deptId must be non-null.
     */
    public Department getSuperDepartment(String deptId) {
        Iterator<Department> itr = id2DepartmentMap.values().iterator();
        while (itr.hasNext()) {
            Department dep = itr.next();
            if (deptId.equals(dep.getParentId())) {
                return dep;
            }
        }
        return null;
    }

    public List<Department> getChildDepartments(String deptId) {
        List<Department> list = new ArrayList<>();
        Iterator<Department> itr = id2DepartmentMap.values().iterator();
        while (itr.hasNext()) {
            Department dep = itr.next();
            if (deptId.equals(dep.getParentId())) {
                list.add(dep);
            }
        }
        return list;
    }

    /**
     * Returns null, not an empty list, when no department has deptId as parent.
     */
    public List<String> getChildDepartmentIds(String deptId) {
        List<String> iDs = null;
        Iterator<Department> itr = id2DepartmentMap.values().iterator();
        while (itr.hasNext()) {
            Department dep = itr.next();
            if (deptId.equals(dep.getParentId())) {
                if (iDs == null) iDs = new ArrayList<>();
                iDs.add(dep.getDeptId());
            }
        }
        return iDs;
    }

    public int getChildDepartmentNum(String deptId) {
        int num = 0;
        Iterator<Department> itr = id2DepartmentMap.values().iterator();
        while (itr.hasNext()) {
            Department dep = itr.next();
            if (deptId.equals(dep.getParentId())) {
                num++;
            }
        }

        return num;
    }


    /**
     * 判断某部门是否属于本部门树
     */
    public boolean isMyDepartment(String deptId, String myDeptId) {
        List<Department> list = getSuperDepartments(myDeptId);
        for (Department d : list) {
            if (deptId.equals(d.getDeptId())) {
                return true;
            }
        }
        return false;
    }


    public boolean isRootDepartment(String deptId) {
        Department dep = getDepartment(deptId);
        return dep != null && TextUtils.equals("0", dep.getParentId());
    }

    /**
     * Unlike getSuperDepartments, leaves out the starting department and returns null for an empty
     * or unknown id. Example: C with parent B, B with parent A gives [B, A].
     */
    public List<String> getSuperDepartmentIds(String deptId) {
        if (TextUtils.isEmpty(deptId)) return null;

        List<String> iDs = new ArrayList<>(8);
        Department d = id2DepartmentMap.get(deptId);
        if (d == null) return null;

        String pId = d.getParentId();
        Department m;
        while ((m = id2DepartmentMap.get(pId)) != null) {
            iDs.add(m.getDeptId());
            pId = m.getParentId();
        }

        return iDs;
    }
}
