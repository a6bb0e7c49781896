/*
 * Removes participants from a SIP meeting using SipMeetingUsersParam and maps the reply onto
 * NoResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.sip.SipMeetingUsersParam;

import java.util.HashMap;

/**
 * 会议-移除参会人
 */
public class SipMeetingRemoveUserTrans extends FNHttpsTrans {
    /**
     * The parameters become request data for encode. The constructor numbers and the command
     * number are fixed for this request.
     */
    public SipMeetingRemoveUserTrans(SipMeetingUsersParam param){
        super(2000, 2182);
        this.setReqData(param);

    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Prints the raw reply to standard output before the base helper parses it.
        System.out.println("SipMeetingRemoveUserTrans resp = " + jsonString);
        return buildJsonToContactObj(jsonString, NoResInfo.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 795;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
