/*
 * This is the bean GetFileTrans hands to FNHttpsJsonTrans as its request data, and each getter and
 * setter pair exposes one of its three fields.
 */
package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.request;

import java.io.Serializable;

/**
 * Asks for one team file's metadata and download url: {fileId, groupId, version}.
 */
public class GetFileReqInfo implements Serializable {

    private long fileId;
    private String groupId;
    private int version;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * A version that was never set stays 0, the int default, as does an unset fileId.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
