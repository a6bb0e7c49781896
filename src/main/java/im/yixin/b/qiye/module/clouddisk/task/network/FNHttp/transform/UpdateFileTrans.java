package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Moves a team file into another folder: {groupId, fileId, parentId} → the file as it now is.
 */
public class UpdateFileTrans extends FNHttpsJsonTrans {

    public UpdateFileTrans(String groupId, long fileId, long parentId) {
        super(2170, FNHttpsPolicy.CMD.CLOUD_DISK_UPDATE_FILE, new JSONObject()
                .fluentPut("groupId", groupId)
                .fluentPut("fileId", fileId)
                .fluentPut("parentId", parentId), FileMetaResInfo.class);
    }
}
