/*
 * Response to joining a team by QR code, giving back the team id as a string.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;

public class EnterGroupByQRResInfo implements Serializable {
    private String teamId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
