/*
 * Builds a folder-listing request as an inline JSONObject rather than a request bean, and has the
 * answer decoded as FileListResInfo.
 */
package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileListResInfo;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * What one folder of a team holds: {groupId, parentId} → {files}.
 */
public class ListFilesTrans extends FNHttpsJsonTrans {

    /**
     * parentId is the folder's fileId; unlike SyncFilesByPageTrans, no offset or limit is sent.
     */
    public ListFilesTrans(String groupId, long parentId) {
        super(2168, FNHttpsPolicy.CMD.CLOUD_DISK_LIST_FILES, new JSONObject()
                .fluentPut("groupId", groupId)
                .fluentPut("parentId", parentId), FileListResInfo.class);
    }
}
