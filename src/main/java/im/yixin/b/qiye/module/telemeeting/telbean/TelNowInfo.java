package im.yixin.b.qiye.module.telemeeting.telbean;

import java.io.Serializable;
import java.util.List;

/**
 * A phone conference as the TEL_* commands exchange it: request fields (nowId, teamId, theme,
 * members to call, state to set) and the reply (creator, start time, members with their states).
 */
public class TelNowInfo implements Serializable {
    private long nowId;
    private String teamId;
    private String theme;
    private long creator;
    private long createTime;
    private int state;
    private List<TelContact> members;

    public TelNowInfo() {
    }

    public TelNowInfo(long nowId) {
        this.nowId = nowId;
    }

    public long getNowId() { return nowId; }
    public void setNowId(long nowId) { this.nowId = nowId; }
    public String getTeamId() { return teamId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }
    public long getCreator() { return creator; }
    public void setCreator(long creator) { this.creator = creator; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public List<TelContact> getMembers() { return members; }
    public void setMembers(List<TelContact> members) { this.members = members; }
}
