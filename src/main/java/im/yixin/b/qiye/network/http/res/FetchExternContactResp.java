/*
 * Response to an external-contact fetch: a dataType code saying how to apply it, a timetag, and
 * two lists of ExternContact, one personal and one company.
 */
package im.yixin.b.qiye.network.http.res;

import im.yixin.b.qiye.module.contact.model.ExternContact;

import java.io.Serializable;
import java.util.List;

/**
 * dataType 1 is the whole list (replace), 2 the changes since the request timetag.
 */
public class FetchExternContactResp implements Serializable {
    private int dataType;
    /**
     * timetag is a long returned beside the lists; FetchExternContactParams sends a long timetag
     * too, for requests that ask only for changes.
     */
    private long timetag;
    /**
     * The two lists are independent fields, so either may be null while the other is set.
     */
    private List<ExternContact> extPersonalContactList;
    private List<ExternContact> extCompanyContactList;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getTimetag() {
        return timetag;
    }

    public void setTimetag(long timetag) {
        this.timetag = timetag;
    }

    public List<ExternContact> getExtPersonalContactList() {
        return extPersonalContactList;
    }

    public void setExtPersonalContactList(List<ExternContact> extPersonalContactList) {
        this.extPersonalContactList = extPersonalContactList;
    }

    public List<ExternContact> getExtCompanyContactList() {
        return extCompanyContactList;
    }

    public void setExtCompanyContactList(List<ExternContact> extCompanyContactList) {
        this.extCompanyContactList = extCompanyContactList;
    }
}
