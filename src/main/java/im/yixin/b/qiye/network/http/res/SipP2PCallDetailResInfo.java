/*
 * Holds the other party of a two-party call (phone, name, company, position) and the list of call
 * records as SipCallDetailEntity items. The fields are only stored and returned. The list comes
 * back as the same reference and reads null when unset.
 */
package im.yixin.b.qiye.network.http.res;

import java.io.Serializable;
import java.util.List;

public class SipP2PCallDetailResInfo implements Serializable {
    private String phone;
    private String userName;
    private String companyName;
    private String position;
    /**
     * Same record type as SipMeettingCallDetailResInfo.recordList, under a different field name.
     */
    private List<SipCallDetailEntity> recordInfoList;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<SipCallDetailEntity> getRecordInfoList() {
        return recordInfoList;
    }

    public void setRecordInfoList(List<SipCallDetailEntity> recordInfoList) {
        this.recordInfoList = recordInfoList;
    }
}
