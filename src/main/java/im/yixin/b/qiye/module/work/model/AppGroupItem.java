package im.yixin.b.qiye.module.work.model;

import java.io.Serializable;

/**
 * Where the user put one app: group 1 (common, ordered by mySortNum) or 2 (my apps).
 */
public class AppGroupItem implements Serializable {
    private String appId;
    private int groupType;
    private int mySortNum;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public int getGroupType() { return groupType; }
    public void setGroupType(int groupType) { this.groupType = groupType; }
    public int getMySortNum() { return mySortNum; }
    public void setMySortNum(int mySortNum) { this.mySortNum = mySortNum; }
}
