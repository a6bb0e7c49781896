package im.yixin.b.qiye.module.clouddisk.model;

import com.alibaba.fastjson.annotation.JSONField;

import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;

import java.io.File;
import java.io.Serializable;

/**
 * A team file or folder as the app keeps it (the local DB stores it as JSON, keyed by fileId).
 * path is the full path from the team's root when known. A downloaded copy lives at
 * getAbsolutePath(), one folder per file id and version, so a new version never overwrites an old one.
 */
public class TeamFileMeta implements Serializable {

    private long fileId;
    private String groupId;
    private long parentId;
    private String name;
    private long size;
    private int version;
    private boolean dir;
    private String creator;
    private long createTime;
    private long modifyTime;
    private String path;
    private int childrenNum;

    public static TeamFileMeta fromResInfo(FileMetaResInfo info) {
        TeamFileMeta meta = new TeamFileMeta();
        meta.fileId = info.getFileId();
        meta.groupId = info.getGroupId();
        meta.parentId = info.getParentId();
        meta.name = info.getName();
        meta.size = info.getSize();
        meta.version = info.getVersion();
        meta.dir = info.isDir();
        meta.creator = info.getCreator();
        meta.createTime = info.getCreateTime();
        meta.modifyTime = info.getModifyTime();
        meta.path = info.getPath();
        meta.childrenNum = info.getChildrenNum();
        return meta;
    }

    /**
     * Where the downloaded copy is (or goes): download folder/teamfile/groupId/fileId_version/name.
     */
    @JSONField(serialize = false)
    public String getAbsolutePath() {
        return FilePathUtil.getDownloadDir() + "teamfile" + File.separator + groupId + File.separator
                + fileId + "_" + version + File.separator + new File(String.valueOf(name)).getName();
    }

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

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getChildrenNum() {
        return childrenNum;
    }

    public void setChildrenNum(int childrenNum) {
        this.childrenNum = childrenNum;
    }
}
