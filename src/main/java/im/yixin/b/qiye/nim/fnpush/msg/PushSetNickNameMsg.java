/*
 * Payload bean for push cmd 7017, filled by fastjson from the push's guid, remark and updateTime
 * fields. A field missing from the push stays null or 0.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 备注名变更通知.
 */
public class PushSetNickNameMsg implements Serializable {

    private String guid;
    private String remark;
    private long updateTime;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
