/*
 * Queries a SIP meeting's user list and maps the reply onto SipMeetingUserListResp, passing the
 * "list" key to the base helper. A caller-set request type travels on the transaction object.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.sip.SipMeetingUserListResp;
import im.yixin.b.qiye.sip.SipMeetingUsersParam;

import java.util.HashMap;

public class SipMeetingQueryUserListTrans extends FNHttpsTrans {

    /**
     * Defaults to 0 and is never sent by encode. Callers can set it, for example to
     * FROM_PHONE_FRAGMENT (142), and read it back from the same transaction.
     */
    private int reqType = 0;
    public static final int FROM_PHONE_FRAGMENT = 142;

    public SipMeetingQueryUserListTrans(SipMeetingUsersParam param){
        super(2000, 2185);
        this.setReqData(param);
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public int getReqType() {
        return reqType;
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Uses the same helper call as the conversation list request, with "list" as the extra
        // key.
        return buildJsonToContactObj(jsonString, SipMeetingUserListResp.class, "list");
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 798;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
