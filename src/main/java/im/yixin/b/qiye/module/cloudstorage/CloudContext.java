package im.yixin.b.qiye.module.cloudstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the signed-in account knows of its cloud storage: each folder's entries as last synced
 * ("" is the top, the disks the account may use) and each folder's permission. reset() forgets it
 * all at logout.
 */
public class CloudContext {

    private static final Map<String, List<DiskStorageDataManager.DiskFile>> sFolders = new ConcurrentHashMap<>();
    private static final Map<String, Integer> sPermissions = new ConcurrentHashMap<>();

    /**
     * A copy of the folder's entries, or null when it was never synced.
     */
    public static List<DiskStorageDataManager.DiskFile> getFiles(String folderId) {
        List<DiskStorageDataManager.DiskFile> files = sFolders.get(key(folderId));
        return files == null ? null : new ArrayList<>(files);
    }

    static synchronized void putFiles(String folderId, List<DiskStorageDataManager.DiskFile> files) {
        sFolders.put(key(folderId), new ArrayList<>(files));
    }

    /**
     * Puts the entry in its folder's list (when that folder is known), in place of the one with
     * its id.
     */
    static synchronized void putFile(DiskStorageDataManager.DiskFile file) {
        List<DiskStorageDataManager.DiskFile> files = getFiles(file.getParentId());
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getId().equals(file.getId())) {
                files.set(i, file);
                putFiles(file.getParentId(), files);
                return;
            }
        }
        files.add(file);
        putFiles(file.getParentId(), files);
    }

    public static Integer getPermission(String folderId) {
        return sPermissions.get(key(folderId));
    }

    static void putPermission(String folderId, int permission) {
        sPermissions.put(key(folderId), permission);
    }

    public static void reset() {
        sFolders.clear();
        sPermissions.clear();
    }

    private static String key(String folderId) {
        return folderId == null ? "" : folderId;
    }
}
