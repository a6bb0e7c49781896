/*
 * Holds three lists of string ids plus an int vctype and a long lastUpdateTime, with getters and
 * setters only. The lists are stored and returned as the same references, so changing a list
 * obtained from a getter changes this object. Any of them reads null when it was never set.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

/**
 * Visibility for the user: v visible departments, h hidden departments, vc visible people (guids).
 */
public class GetVisiblePermissionResInfo implements Serializable {
    private List<String> v;
    private List<String> h;
    private List<String> vc;
    private int vctype;
    private long lastUpdateTime;

    public List<String> getV() {
        return v;
    }

    public void setV(List<String> v) {
        this.v = v;
    }

    public List<String> getH() {
        return h;
    }

    public void setH(List<String> h) {
        this.h = h;
    }

    public List<String> getVc() {
        return vc;
    }

    public void setVc(List<String> vc) {
        this.vc = vc;
    }

    public int getVctype() {
        return vctype;
    }

    public void setVctype(int vctype) {
        this.vctype = vctype;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
