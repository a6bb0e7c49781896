/*
 * Holds one conference's subject, creator name, participants as SipMeetingUser items and call
 * records as SipCallDetailEntity items. The two lists are independent, and nothing here links a
 * record to a participant. Both are stored and returned as the same references, and read null when
 * never set.
 */
package im.yixin.b.qiye.network.http.res;

import im.yixin.b.qiye.sip.SipMeetingUser;

import java.io.Serializable;
import java.util.List;

public class SipMeettingCallDetailResInfo implements Serializable {
    private String subject;
    private String creatorName;
    private List<SipMeetingUser> confUsers;
    private List<SipCallDetailEntity> recordList;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public List<SipMeetingUser> getConfUsers() {
        return confUsers;
    }

    public void setConfUsers(List<SipMeetingUser> confUsers) {
        this.confUsers = confUsers;
    }

    public List<SipCallDetailEntity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<SipCallDetailEntity> recordList) {
        this.recordList = recordList;
    }
}
