/*
 * Fetches a list of call records for the given conversation list parameters and maps the reply
 * onto a SipRecordList.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.sip.ConversationListParam;
import im.yixin.b.qiye.sip.SipRecordList;

import java.util.HashMap;

public class FetchConversationListTrans extends FNHttpsTrans {
    public FetchConversationListTrans(ConversationListParam param){
        super(2000, 2181);
        this.setReqData(param);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        // The extra "list" argument passes a key to the base helper. SipMeetingQueryUserListTrans
        // passes the same key, while the other requests here pass only the target class.
        return buildJsonToContactObj(jsonString, SipRecordList.class, "list");
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 781;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
