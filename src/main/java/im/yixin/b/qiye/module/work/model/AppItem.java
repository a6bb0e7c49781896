package im.yixin.b.qiye.module.work.model;

import com.alibaba.fastjson.annotation.JSONField;

import im.yixin.b.qiye.module.work.WorkConfig;

import java.io.Serializable;

/**
 * One app of the work panel, as the app list sends it: id, name, icon, what it opens, its order,
 * whether it shows (visible 1) and which group the user put it in (groupType 1 common, 2 my
 * apps; mySortNum orders the common ones). The red dot is kept on the device only.
 */
public class AppItem implements Serializable {
    private String appId;
    private String appName;
    private String icon;
    private String url;
    private String sortNum;
    private int visible = 1;
    private int groupType;
    private int mySortNum;
    private transient WorkConfig.RedDotType type;
    private transient int count;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getSortNum() { return sortNum; }
    public void setSortNum(String sortNum) { this.sortNum = sortNum; }
    public int getVisible() { return visible; }
    public void setVisible(int visible) { this.visible = visible; }
    public int getGroupType() { return groupType; }
    public void setGroupType(int groupType) { this.groupType = groupType; }
    public int getMySortNum() { return mySortNum; }
    public void setMySortNum(int mySortNum) { this.mySortNum = mySortNum; }
    @JSONField(serialize = false, deserialize = false)
    public WorkConfig.RedDotType getType() { return type; }
    @JSONField(serialize = false, deserialize = false)
    public void setType(WorkConfig.RedDotType type) { this.type = type; }
    @JSONField(serialize = false, deserialize = false)
    public int getCount() { return count; }
    @JSONField(serialize = false, deserialize = false)
    public void setCount(int count) { this.count = count; }
}
