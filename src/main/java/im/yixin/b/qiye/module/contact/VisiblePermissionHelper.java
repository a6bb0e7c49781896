/*
 * Decides which contacts and departments the current user may see, from hidden-department,
 * visible-department and visible-contact id sets held in static fields. The rules arrive from the
 * server or from JSON saved in AppConfig, and are turned into these sets by saveLocalVisibleInfo.
 * A server update that really changes the rules is saved, applied, and then pushed into the
 * department and contact tables and caches, and the contact tree is rebuilt. Filtering is skipped
 * entirely when Node.CURRENT_PERMISSION is 2.
 */
package im.yixin.b.qiye.module.contact;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.thread.ExecutorHolder;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.model.dao.table.DepartmentTableHelper;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.tree.Node;
import im.yixin.b.qiye.network.http.res.ContactResInfo;
import im.yixin.b.qiye.network.http.res.GetVisiblePermissionResInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 可见性过滤帮助类
 */

public class VisiblePermissionHelper {
    // 隐藏部门
    static HashSet<String> h;

    // 可见部门
    static HashSet<String> v;

    // 可见联系人
    static HashSet<String> vc;

    /**
     * The last rules applied; together with AppConfig's update time it tells visible whether any
     * rules were ever loaded.
     */
    public static GetVisiblePermissionResInfo visibleInfo;

    public static final void buildCache() {
        try {
            String visibleJson = AppConfig.getVisibleInfoJson();

            // A stored empty JSON object means there are no rules, so the update time is reset to
            // 0 and nothing is parsed; parse errors are only printed.
            if (TextUtils.equals(visibleJson, "{}") ) {
                AppConfig.setVisibleUpdateTime(0);
            } else {
                GetVisiblePermissionResInfo info = JSON.parseObject(visibleJson,
                        GetVisiblePermissionResInfo.class);
                saveLocalVisibleInfo(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveRemoteVisibleInfo(GetVisiblePermissionResInfo info) {
        // A response with all three lists null is ignored and the current rules stay in force.
        if (info.getH() == null && info.getV() == null && info.getVc() == null)
            return;
        String json = JSON.toJSONString(info);

        // The stored rules are given the new update time before both are serialized, so an update
        // that differs only in time is treated as unchanged and skipped.
        if (visibleInfo != null) {
            visibleInfo.setLastUpdateTime(info.getLastUpdateTime());

            String old = JSON.toJSONString(visibleInfo);
            if (TextUtils.equals(json, old))
                // 二者数据一模一样时不用再更新一次
                return;
        }

        // Persist first, then rebuild the sets, then push them to tables and caches;
        // updateVisiblePermission reads visibleInfo, so it must come after saveLocalVisibleInfo.
        AppConfig.saveVisibleInfoJson(json);
        saveLocalVisibleInfo(info);
        updateVisiblePermission();
    }



    // 保存到本地
    public static void saveLocalVisibleInfo(GetVisiblePermissionResInfo info) {
        if (info == null) return;
        visibleInfo = info;
        AppConfig.setVisibleUpdateTime(info.getLastUpdateTime());
        // Each set is replaced only when its list is present; a null list keeps the previous set
        // rather than clearing it.
        if (info.getV() != null) {
            v = new HashSet<>();
            for (String s : visibleInfo.getV()) {
                v.add(s);
            }
        }
        if (info.getH() != null) {
            h = new HashSet<>();
            for (String s : info.getH()) {
                h.add(s);
            }
        }
        if (info.getVc() != null) {
            vc = new HashSet<>();
            for (String s : info.getVc()) {
                vc.add(s);
            }
        }
    }

    public static void clearVisibleInfo() {
        v = null;
        h = null;
        vc = null;
        visibleInfo = null;
    }

    public static List<Contact> filterVisible(List<Contact> contacts, SearchQuery query) {
        if (isIgnoreVisiblePermission()) {
            return contacts;
        }

        // In visible mode 1 a search with non-empty text returns every contact unfiltered.
        if (AppConfig.getVisibleMode() == 1) {
            if (query != null) {
                if (!TextUtils.isEmpty(query.text)) {
                    return contacts;
                }
            }
        }

        List<Contact> result = new ArrayList<>();
        if (contacts == null) {
            return result;
        }

        for (int i = 0; i < contacts.size(); i++) {
            Contact user = contacts.get(i);
            // Contacts already flagged visible are kept without checking the sets.
            if (user.getVisible() == 1) {
                result.add(user);
            } else {
                if (visible(user)) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    /**
     * Permission level 2 turns off all visibility filtering.
     */
    public static boolean isIgnoreVisiblePermission() {
        int i = Node.CURRENT_PERMISSION;
        return i == 2;
    }

    /**
     * Special contacts are always visible; otherwise, once rules are loaded, a contact in vc is
     * visible, and failing that the contact's departments decide. A department found in the tree
     * is visible when its node flag is 1, and an invisible node moves on to the next department.
     * For the first department missing from the tree the answer is final: with v non-empty it is
     * v.contains, with v empty false, else with h empty true, else not in h. If neither set exists
     * the loop continues, and the fallback is false. Example: departments A, whose node is
     * invisible, and B, absent from the tree, with v = {B} gives true at B.
     */
    public static boolean visible(Contact contact) {
        // 特殊联系人始终可见
        if (SpecialContactEnum.isSpecialContact(contact.getGuid())
                || SpecialContactEnum.isSpecialAccount(contact.getUserId())) {
            return true;
        }

        // With no update time and no rules in memory, rules were never loaded, so non-special
        // contacts are hidden.
        if (AppConfig.getVisibleUpdateTime() == 0 && visibleInfo == null)
            return false;

        // 先判断是否在可见名单中
        if (vc != null
                && vc.contains(contact.getGuid())) {
            return true;
        }

        // 判断是否在可见的部门中
        List<Contact.DepInfo> depInfos = contact.getDepInfos();
        if (depInfos != null && depInfos.size() > 0) {
            for (Contact.DepInfo depInfo : depInfos) {
                String departmentId = depInfo.getDepId();
                Node node = ContactTreeCache.getInstance().getNode(departmentId);
                if (node != null) {
                    if (node.getVisible() == 1) {
                        return true;
                    }
                } else {
                    if (v != null) {
                        // 已知可见部门时，只按可见部门判断
                        if (v.size() > 0) {
                            return v.contains(departmentId);
                        } else {
                            return false;
                        }
                    } else if (h != null) {
                        if (h.size() == 0) {
                            return true;
                        } else {
                            return !h.contains(departmentId);
                        }
                    }
                }
            }
        } else { // 没有部门列表时按主部门判断
            // Without a department list the main department id goes through the same node, v and h
            // checks.
            String departmentId = contact.getDepartmentId();
            if (departmentId != null) {
                Node node = ContactTreeCache.getInstance().getNode(departmentId);
                if (node != null) {
                    if (node.getVisible() == 1) {
                        return true;
                    }
                } else {
                    if (v != null) {
                        if (v.size() > 0) {
                            return v.contains(departmentId);
                        } else {
                            return false;
                        }
                    } else if (h != null) {
                        if (h.size() == 0) {
                            return true;
                        } else {
                            return !h.contains(departmentId);
                        }
                    }
                }
            }
        }

        return false;
    }

    public static void updateVisiblePermission() {
        // Assumes visibleInfo is set; the tables are updated before the in-memory caches are
        // rebuilt from them.
        DepartmentTableHelper.updateDepartmentVisible(visibleInfo.getV(), visibleInfo.getH());
        ContactTableHelper.updateVisible(visibleInfo.getVctype(), visibleInfo.getVc());

        // Only caches that were already initialized are rebuilt, so uninitialized caches load the
        // new rules when they first build.
        boolean departmentInit = DepartmentDataCache.getInstance().isInit();
        if (departmentInit) {
            DepartmentDataCache.getInstance().buildCache();
        }

        boolean contactInit = ContactsDataCache.getInstance().isInit();
        if (contactInit) {
            ContactsDataCache.getInstance().buildCache();
        }

        // The tree is rebuilt on a background executor, and only when both caches were
        // initialized.
        if (departmentInit && contactInit) {
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 重新构建组织结构树数据
                    ContactTreeCache.getInstance().buildTree();
                }
            });
        }
    }

    /**
     * 判断当前登录用户的部门关系是否有变化，有变化时需要立即刷新权限。
     */
    public static boolean checkRefreshPermission(List<ContactResInfo> infos) {
        // Returns true if any entry for the current user has s other than 1, or adds them to a
        // department they are not yet in. Example: entries for the user with s=1 for D1 and D2,
        // while they belong to D1 only, returns true because of D2.
        if (infos == null) return false;

        Contact contact = ContactsDataCache.getInstance().getContact(AppContextHolder.getCurrentUserId());
        if (contact == null) return false;

        List<String> myDepIds = new ArrayList();

        for (int i = 0; i < infos.size(); i++) {
            ContactResInfo info = infos.get(i);
            // Entries for other users are skipped.
            if (TextUtils.equals(AppContextHolder.getCurrentUserId(), info.getU())) { // 对自己有操作
                if (info.getS() == 1) {
                    myDepIds.add(info.getD());
                } else {
                    return true;
                }
            }
        }

        List<Contact.DepInfo> dis = contact.getDepInfos();
        List<String> selfDepIds = new ArrayList<>();
        if (dis != null) {
            for (Contact.DepInfo info : dis) {
                selfDepIds.add(info.getDepId());
            }
        }

        // Every department added by s=1 entries must already be among the user's departments for
        // the result to be false.
        for (String depid : myDepIds) {
            if (!selfDepIds.contains(depid))
                return true;
        }

        return false;
    }

    public static final boolean isDepartVisible(String departId) {
        return  isDepartVisible(departId, true);
    }
    /**
     * With checkParent, a department is visible when a visible contact belongs to it or to any of
     * its sub-departments. Otherwise h takes priority: an empty h makes every department visible,
     * else departments outside h are. Only when h is null is v checked, by exact id or, with
     * checkParent, as an ancestor of a department in v. Without either set the answer is false.
     */
    public static final boolean isDepartVisible(String departId, boolean checkParent) {
        // 可见联系人所在的部门及其上级部门
        if (checkParent && vc != null) {
            for (String guid : vc) {
                Contact contact = ContactsDataCache.getInstance().getContactByGuid(guid);
                if (contact != null) {
                    List<Contact.DepInfo> depInfos = contact.getDepInfos();
                    if (depInfos != null && depInfos.size() > 0) {
                        for (Contact.DepInfo depInfo : depInfos) {
                            if (TextUtils.equals(depInfo.getDepId(), departId)) {
                                return true;
                            } else if (isParent(departId, depInfo.getDepId())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        if (h != null) {
            return h.size() <= 0 || !h.contains(departId);

        } else if (v != null) {
            for (String depId : v) {
                if (TextUtils.equals(depId, departId)) {
                    return true;
                } else if (checkParent) {
                    if (isParent(departId, depId)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True when parentId is among the super department ids that DepartmentDataCache returns for
     * childId; a null list gives false.
     */
    private static final boolean isParent(String parentId, String childId) {
        List<String> superDeps = DepartmentDataCache.getInstance().getSuperDepartmentIds(childId);
        if (superDeps != null) {
            for (String superDep : superDeps) {
                if (TextUtils.equals(parentId, superDep)) {
                    return true;
                }
            }
        }

        return false;
    }
}
