package im.yixin.b.qiye.module.clouddisk.model;

import com.alibaba.fastjson.annotation.JSONField;

import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;

import java.io.File;

/**
 * A team file or folder as the app keeps it (the local DB stores it as JSON, keyed by fileId).
 * path is the full path from the team's root when known. A downloaded copy lives at
 * getAbsolutePath(), one folder per file id and version, so a new version never overwrites an old one.
 */
public class TeamFileMeta extends FileMetaResInfo {

    public static TeamFileMeta fromResInfo(FileMetaResInfo info) {
        TeamFileMeta meta = new TeamFileMeta();
        meta.setFileId(info.getFileId());
        meta.setGroupId(info.getGroupId());
        meta.setParentId(info.getParentId());
        meta.setName(info.getName());
        meta.setSize(info.getSize());
        meta.setVersion(info.getVersion());
        meta.setDir(info.isDir());
        meta.setCreator(info.getCreator());
        meta.setCreateTime(info.getCreateTime());
        meta.setModifyTime(info.getModifyTime());
        meta.setPath(info.getPath());
        meta.setChildrenNum(info.getChildrenNum());
        return meta;
    }

    /**
     * Where the downloaded copy is (or goes): download folder/teamfile/groupId/fileId_version/name.
     */
    @JSONField(serialize = false)
    public String getAbsolutePath() {
        return FilePathUtil.getDownloadDir() + "teamfile" + File.separator + getGroupId() + File.separator
                + getFileId() + "_" + getVersion() + File.separator + new File(String.valueOf(getName())).getName();
    }
}
