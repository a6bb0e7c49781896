package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileListResInfo;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * One page of all a team's files, folders included, each with its full path:
 * {groupId, offset, limit} → {files, hasMore}.
 */
public class SyncFilesByPageTrans extends FNHttpsJsonTrans {

    public SyncFilesByPageTrans(String groupId, int offset, int limit) {
        super(2171, FNHttpsPolicy.CMD.CLOUD_DISK_SYNC_FILE_BY_PAGE, new JSONObject()
                .fluentPut("groupId", groupId)
                .fluentPut("offset", offset)
                .fluentPut("limit", limit), FileListResInfo.class);
    }
}
