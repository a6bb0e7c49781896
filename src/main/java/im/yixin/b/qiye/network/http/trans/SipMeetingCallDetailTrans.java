/*
 * Fetches one meeting call record for the given SipCallDetailParams and maps the reply onto
 * SipMeettingCallDetailResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.res.SipMeettingCallDetailResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.sip.SipCallDetailParams;

import java.util.HashMap;

/**
 * //获取单条会议通话记录
 *
 */
public class SipMeetingCallDetailTrans extends FNHttpsTrans {

    /**
     * The parameters become the request data that encode serializes. The constructor numbers and
     * the command number are fixed for this request.
     */
    public SipMeetingCallDetailTrans(SipCallDetailParams param){
        super(2000, 2190);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // Only the target class is passed, with no key argument.
        return buildJsonToContactObj(jsonString, SipMeettingCallDetailResInfo.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 783;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
