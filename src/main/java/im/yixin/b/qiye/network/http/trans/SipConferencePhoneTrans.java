/*
 * Sends a conference phone request whose constructor sets no parameters, and returns the reply
 * through the base string decoder.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

/**
 * 会议电话
 * Description：会议电话
 *
 */
public class SipConferencePhoneTrans extends FNHttpsTrans {

    /**
     * Nothing is stored here, so encode serializes whatever getReqData holds when it runs.
     */
    public SipConferencePhoneTrans() {
        super(2000, 2188);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        return buildJsonToString(jsonString);
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 800;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
