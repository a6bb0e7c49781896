/*
 * Holds one entry with a long nowId, a theme string, an int member count and lastCreateTime kept
 * as a string. Because the time is text, sorting entries by it compares characters, not instants,
 * unless the caller parses it first.
 */
package im.yixin.b.qiye.network.http.res.tel;

import java.io.Serializable;

public class TelGetNowItemResInfo implements Serializable {
    private long nowId;
    private String theme;
    private int members;
    private String lastCreateTime;

    public long getNowId() {
        return nowId;
    }

    public void setNowId(long nowId) {
        this.nowId = nowId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getLastCreateTime() {
        return lastCreateTime;
    }

    public void setLastCreateTime(String lastCreateTime) {
        this.lastCreateTime = lastCreateTime;
    }
}
