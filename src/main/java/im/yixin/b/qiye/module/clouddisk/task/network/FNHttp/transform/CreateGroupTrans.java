package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform;

import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.request.CreateGroupReqInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * A team's root folder, created on first use; its childrenNum is the number of files the team
 * keeps.
 */
public class CreateGroupTrans extends FNHttpsJsonTrans {

    public CreateGroupTrans(CreateGroupReqInfo param) {
        super(2166, FNHttpsPolicy.CMD.CLOUD_DISK_CREATE_GROUP, param, FileMetaResInfo.class);
    }
}
