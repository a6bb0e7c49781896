/*
 * Holds a cookie string and a long expireTime, both stored and returned unchanged. Nothing here
 * checks expireTime, so callers must compare it themselves.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

public class InlineEmailAuthResInfo implements Serializable {
    private String cookie;
    private long expireTime;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
