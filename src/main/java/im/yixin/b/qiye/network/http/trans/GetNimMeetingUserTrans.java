/*
 * Requests a MeetingUser with no parameters given to the constructor and maps the reply onto that
 * class.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.module.meeting.MeetingUser;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

/**
 * 获取nim的MeetingUser
 */
public class GetNimMeetingUserTrans extends FNHttpsTrans {
    /**
     * No request data is set here, so encode serializes whatever getReqData holds when it runs.
     */
    public GetNimMeetingUserTrans(){
        super(2000, 2197);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        return buildJsonToContactObj(jsonString, MeetingUser.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 480;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
