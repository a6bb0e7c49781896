/*
 * Request data for joining a team through a QR code: the team id and a user id, both strings that
 * stay null until set.
 */
package im.yixin.b.qiye.network.http.req;

import java.io.Serializable;

public class EnterGroupByQRReqInfo implements Serializable {
    private String teamId;
    private String uid;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
