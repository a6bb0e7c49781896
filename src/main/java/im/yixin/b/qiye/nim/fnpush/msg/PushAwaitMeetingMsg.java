/*
 * Serializable payload describing a change to a scheduled meeting: the meeting id, a numeric
 * change type and the send time kept as a string rather than a number. It has no logic, and
 * callers fill and read it only through the accessors.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 预约会议变更通知
 */
public class PushAwaitMeetingMsg implements Serializable {

    private long confId;
    private int updateState;//变更消息类型
    private String updateTime;//发送时间


    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getConfId() {
        return confId;
    }

    public void setConfId(long confId) {
        this.confId = confId;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
}
