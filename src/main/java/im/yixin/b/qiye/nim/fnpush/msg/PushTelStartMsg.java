/*
 * Payload bean for push cmd 7010, filled by fastjson with the conference's nowId and theme.
 * Missing fields stay 0 or null.
 */
package im.yixin.b.qiye.nim.fnpush.msg;

import java.io.Serializable;

/**
 * 电话会议开始通知.
 */
public class PushTelStartMsg implements Serializable {

    private long nowId;
    private String theme;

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
}
