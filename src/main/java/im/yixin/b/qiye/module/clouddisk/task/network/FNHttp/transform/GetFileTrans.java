package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform;

import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.request.GetFileReqInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * One team file's metadata with its download url. A file that no longer exists is answered with
 * code 20101.
 */
public class GetFileTrans extends FNHttpsJsonTrans {

    public GetFileTrans(GetFileReqInfo param) {
        super(2167, FNHttpsPolicy.CMD.CLOUD_DISK_GET_FILE, param, FileMetaResInfo.class);
    }
}
