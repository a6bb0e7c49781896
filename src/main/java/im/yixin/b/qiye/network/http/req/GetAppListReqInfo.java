package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

/**
 * position: the message-list row that asked for the app list, -1 for none.
 */
public class GetAppListReqInfo implements Serializable {
    private String companyId;
    private int position;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
