package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp;

import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.CreateGroupTrans;

/**
 * Opens a team's file space and answers with its root folder.
 */
public class CreateGroupTask extends FNHttpTask<FileMetaResInfo> {

    public CreateGroupTask(CreateGroupTrans trans, boolean showHint) {
        super(trans, showHint);
    }
}
