/*
 * This is the decoded answer of CreateGroupTrans, GetFileTrans and UpdateFileTrans, and also each
 * element of FileListResInfo.files. CloudDiskUtils turns each synced one into a TeamFileMeta
 * through TeamFileMeta.fromResInfo and writes it to the local DB.
 */
package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response;

import java.io.Serializable;

/**
 * One team file or folder as the server describes it. path is the full path from the team's root
 * ("/" for the root, "/docs/a.txt" for a file); url is where the content can be fetched (absolute,
 * or a path on the server); childrenNum counts what a folder holds.
 */
public class FileMetaResInfo implements Serializable {

    /**
     * This is the numeric id that GetFileReqInfo, UpdateFileTrans and DeleteFilesTrans take to
     * name this entry.
     */
    private long fileId;
    /**
     * This is the team id, the same string every transform in this package sends as groupId.
     */
    private String groupId;
    /**
     * Id of the folder holding this entry; UpdateFileTrans sends a new value of this kind to move
     * the entry.
     */
    private long parentId;
    private String name;
    private long size;
    private int version;
    /**
     * Set for folders; a folder's fileId is what ListFilesTrans takes as parentId to list its
     * contents.
     */
    private boolean dir;
    private String creator;
    private long createTime;
    private long modifyTime;
    private String path;
    private String url;
    /**
     * Stays 0 when the answer leaves it out, the int default.
     */
    private int childrenNum;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getChildrenNum() {
        return childrenNum;
    }

    public void setChildrenNum(int childrenNum) {
        this.childrenNum = childrenNum;
    }
}
