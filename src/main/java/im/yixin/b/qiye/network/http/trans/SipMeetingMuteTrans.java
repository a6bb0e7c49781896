/*
 * Sends a mute request for a SIP meeting described by SipMeetingUsersParam and maps the reply onto
 * NoResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.sip.SipMeetingUsersParam;

import java.util.HashMap;

public class SipMeetingMuteTrans extends FNHttpsTrans {

    /**
     * The parameters become request data that encode serializes with buildObjToJson.
     */
    public SipMeetingMuteTrans(SipMeetingUsersParam param){
        super(2000, 2184);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Prints the raw reply to standard output before the base helper parses it.
        System.out.println("SipMeetingMuteTrans resp = " + jsonString);
        return buildJsonToContactObj(jsonString, NoResInfo.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 796;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
