/*
 * Company-wide settings from the server: several int switches and limits plus a list of FieldItem
 * entries, each read through its own getter.
 */
package im.yixin.b.qiye.network.http.res;

import im.yixin.b.qiye.module.contact.model.FieldItem;

import java.io.Serializable;
import java.util.List;

public class GetCompanyConfigResInfo implements Serializable {
    /**
     * The switches are ints rather than booleans, so any check compares against a number; a field
     * the body leaves out stays 0.
     */
    private int isDisplayNum;
    private int canSearch;
    /**
     * fields is the only object-typed member, so it is the only one that can be null; all the
     * others default to 0.
     */
    private List<FieldItem> fields;
    /**
     * taskReceiverLimit and videoMemberLimit are plain ints with no bound checked here, so a value
     * of 0 or below passes through unchanged.
     */
    private int taskReceiverLimit;
    private int videoMemberLimit;
    /**
     * fileExpire and waterMark are ints like the rest; nothing here converts units or validates
     * them.
     */
    private int fileExpire;
    private int waterMark;
    /**
     * isCloseClientFile and isCloseClientFileShare are two separate settings; setting one leaves
     * the other as it was.
     */
    private int isCloseClientFile;
    private int isCloseClientFileShare;

    public int getIsDisplayNum() {
        return isDisplayNum;
    }

    public void setIsDisplayNum(int isDisplayNum) {
        this.isDisplayNum = isDisplayNum;
    }

    public int getCanSearch() {
        return canSearch;
    }

    public void setCanSearch(int canSearch) {
        this.canSearch = canSearch;
    }

    public List<FieldItem> getFields() {
        return fields;
    }

    public void setFields(List<FieldItem> fields) {
        this.fields = fields;
    }

    public int getTaskReceiverLimit() {
        return taskReceiverLimit;
    }

    public void setTaskReceiverLimit(int taskReceiverLimit) {
        this.taskReceiverLimit = taskReceiverLimit;
    }

    public int getVideoMemberLimit() {
        return videoMemberLimit;
    }

    public void setVideoMemberLimit(int videoMemberLimit) {
        this.videoMemberLimit = videoMemberLimit;
    }

    public int getFileExpire() {
        return fileExpire;
    }

    public void setFileExpire(int fileExpire) {
        this.fileExpire = fileExpire;
    }

    public int getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(int waterMark) {
        this.waterMark = waterMark;
    }

    public int getIsCloseClientFile() {
        return isCloseClientFile;
    }

    public void setIsCloseClientFile(int isCloseClientFile) {
        this.isCloseClientFile = isCloseClientFile;
    }

    public int getIsCloseClientFileShare() {
        return isCloseClientFileShare;
    }

    public void setIsCloseClientFileShare(int isCloseClientFileShare) {
        this.isCloseClientFileShare = isCloseClientFileShare;
    }
}
