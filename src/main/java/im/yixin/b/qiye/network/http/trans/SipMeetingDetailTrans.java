/*
 * Fetches a SIP meeting's details using SipMeetingUsersParam and maps the reply onto
 * SipMeetingDetail, the same result type the meeting creation request uses.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.sip.SipMeetingDetail;
import im.yixin.b.qiye.sip.SipMeetingUsersParam;

import java.util.HashMap;

public class SipMeetingDetailTrans extends FNHttpsTrans {

    /**
     * Stores the parameters as request data for encode.
     */
    public SipMeetingDetailTrans(SipMeetingUsersParam param){
        super(2000, 2186);
        this.setReqData(param);

    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Prints the raw reply to standard output first, then hands it to the base helper.
        System.out.println("SipMeetingDetailTrans resp = " + jsonString);
        return buildJsonToContactObj(jsonString, SipMeetingDetail.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 797;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
