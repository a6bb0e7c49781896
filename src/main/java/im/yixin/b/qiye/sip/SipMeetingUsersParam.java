package im.yixin.b.qiye.sip;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the SIP meeting commands (detail, member list, invite, remove, mute): the meeting id,
 * the members concerned and, for mute, the type (1 mute, 2 unmute). A null member list with mute
 * means every member.
 */
public class SipMeetingUsersParam implements Serializable {
    public static final int TYPE_MUTE = 1;
    public static final int TYPE_UNMUTE = 2;

    private long confId;
    private List<SipConfUser> users;
    private int type;

    public SipMeetingUsersParam() {
    }

    public SipMeetingUsersParam(long confId) {
        this.confId = confId;
    }

    public SipMeetingUsersParam(long confId, List<SipConfUser> users) {
        this.confId = confId;
        this.users = users;
    }

    public SipMeetingUsersParam(long confId, List<SipConfUser> users, int type) {
        this.confId = confId;
        this.users = users;
        this.type = type;
    }

    public long getConfId() { return confId; }
    public void setConfId(long confId) { this.confId = confId; }
    public List<SipConfUser> getUsers() { return users; }
    public void setUsers(List<SipConfUser> users) { this.users = users; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
