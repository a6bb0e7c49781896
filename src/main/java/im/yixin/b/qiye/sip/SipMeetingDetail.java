package im.yixin.b.qiye.sip;

import java.io.Serializable;

/**
 * A SIP meeting as the server returns it when one is created or queried. confType 2 is a meeting
 * whose members that never joined (state 0) are hidden.
 */
public class SipMeetingDetail implements Serializable {
    public static final int CONF_TYPE_HIDE_INIT_USERS = 2;

    private long id;
    private long companyId;
    private String pbxConfRoomId;
    private String subject;
    private long creator;
    private int confType;
    private long createTime;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCompanyId() { return companyId; }
    public void setCompanyId(long companyId) { this.companyId = companyId; }
    public String getPbxConfRoomId() { return pbxConfRoomId; }
    public void setPbxConfRoomId(String pbxConfRoomId) { this.pbxConfRoomId = pbxConfRoomId; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public long getCreator() { return creator; }
    public void setCreator(long creator) { this.creator = creator; }
    public int getConfType() { return confType; }
    public void setConfType(int confType) { this.confType = confType; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
