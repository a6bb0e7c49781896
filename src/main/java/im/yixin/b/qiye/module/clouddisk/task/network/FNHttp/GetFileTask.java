/*
 * Ties FNHttpTask to GetFileTrans, so a subclass's onSucceed receives the FileMetaResInfo that the
 * trans decodes.
 */
package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp;

import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.GetFileTrans;

/**
 * Fetches one team file's metadata and download url.
 */
public class GetFileTask extends FNHttpTask<FileMetaResInfo> {

    /**
     * With showHint false, a failure reaches onFailed without a toast.
     */
    public GetFileTask(GetFileTrans trans, boolean showHint) {
        super(trans, showHint);
    }
}
