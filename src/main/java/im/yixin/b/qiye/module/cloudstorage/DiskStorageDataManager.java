package im.yixin.b.qiye.module.cloudstorage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests to the cloud storage, and the answers RemoteDispatcher hands here (on its worker
 * thread) written into CloudContext: a folder's entries (2153), a folder's permission (2155), a
 * new folder (2152), a renamed entry (2150). Screens hear the same answers as Remotes afterwards.
 * Requests: 2153 {parentId} → {files: [DiskFile]}; 2155 {id} → {id, permission};
 * 2152 {parentId, name} → DiskFile; 2150 {id, name} → DiskFile; 2154 {id} → the file's url.
 */
public class DiskStorageDataManager {

    public static final int ACTION_RENAME = 2150;
    public static final int ACTION_CREATE_FOLDER = 2152;
    public static final int ACTION_SYNC_FILES = 2153;
    public static final int ACTION_FILE_URL = 2154;
    public static final int ACTION_PERMISSION = 2155;

    /**
     * One entry of the cloud storage; a folder has folder set.
     */
    public static class DiskFile implements Serializable {
        private String id;
        private String parentId;
        private String name;
        private long size;
        private boolean folder;
        private long modifyTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public boolean isFolder() {
            return folder;
        }

        public void setFolder(boolean folder) {
            this.folder = folder;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }
    }

    /**
     * Syncs a folder's entries ("" for the top).
     */
    public static FNHttpsTrans fetchFiles(String parentId) {
        return FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_SYNC_FILES, FNHttpsPolicy.CMD.SYNC_DISK_FILE,
                new JSONObject().fluentPut("parentId", parentId == null ? "" : parentId), JSONObject.class));
    }

    /**
     * Asks for a file's download url; the answer's data is the url.
     */
    public static FNHttpsTrans fetchFileUrl(String id) {
        return FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_FILE_URL, FNHttpsPolicy.CMD.FETCH_FILE_URL,
                new JSONObject().fluentPut("id", id), null));
    }

    public static void syncDiskFile(FNHttpsTrans trans) {
        JSONObject result = json(trans.getResData());
        JSONArray files = result == null ? null : result.getJSONArray("files");
        List<DiskFile> list = files == null ? new ArrayList<DiskFile>() : files.toJavaList(DiskFile.class);
        JSONObject req = json(trans.getReqData());
        CloudContext.putFiles(req == null ? "" : req.getString("parentId"), list);
    }

    public static void syncDiskPermission(FNHttpsTrans trans) {
        JSONObject result = json(trans.getResData());
        if (result != null && result.getInteger("permission") != null) {
            CloudContext.putPermission(result.getString("id"), result.getIntValue("permission"));
        }
    }

    public static void createFolder(FNHttpsTrans trans) {
        putFile(trans);
    }

    public static void rename(FNHttpsTrans trans) {
        putFile(trans);
    }

    private static void putFile(FNHttpsTrans trans) {
        JSONObject result = json(trans.getResData());
        if (result != null && result.getString("id") != null) {
            CloudContext.putFile(result.toJavaObject(DiskFile.class));
        }
    }

    /**
     * A request's or answer's data as JSON, whatever bean or text it came as.
     */
    private static JSONObject json(Object data) {
        if (data == null) {
            return null;
        }
        Object json = data instanceof String ? JSON.parse((String) data) : JSON.toJSON(data);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }
}
