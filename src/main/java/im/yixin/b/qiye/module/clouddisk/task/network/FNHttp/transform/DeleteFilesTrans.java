package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileListResInfo;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

import java.util.List;

/**
 * Deletes team files (a folder with what it holds): {groupId, fileIds} → {files} = the ones
 * deleted.
 */
public class DeleteFilesTrans extends FNHttpsJsonTrans {

    public DeleteFilesTrans(String groupId, List<Long> fileIds) {
        super(2169, FNHttpsPolicy.CMD.CLOUD_DISK_DELETE_FILE, new JSONObject()
                .fluentPut("groupId", groupId)
                .fluentPut("fileIds", fileIds), FileListResInfo.class);
    }
}
