package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

/**
 * A user-list sync: contact records (cl), user states and types (ul), the company avatar map (icons) and the new timetag.
 */
public class GetUserInfoListResInfo implements Serializable {
    private long timetag;
    private String icons;
    private List<ContactResInfo> cl;
    private List<UserResInfo> ul;

    public long getTimetag() {
        return timetag;
    }

    public void setTimetag(long timetag) {
        this.timetag = timetag;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public List<ContactResInfo> getCl() {
        return cl;
    }

    public void setCl(List<ContactResInfo> cl) {
        this.cl = cl;
    }

    public List<UserResInfo> getUl() {
        return ul;
    }

    public void setUl(List<UserResInfo> ul) {
        this.ul = ul;
    }
}
