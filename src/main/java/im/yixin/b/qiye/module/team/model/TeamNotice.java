package im.yixin.b.qiye.module.team.model;

import java.io.Serializable;

/**
 * One team announcement: who published it and when (seconds), its text, and an id the chat's
 * notice bar marks as read.
 */
public class TeamNotice implements Serializable {

    private String id;

    private String teamId;

    private String creator;

    private long time;

    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
