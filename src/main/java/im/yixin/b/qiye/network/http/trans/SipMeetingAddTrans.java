/*
 * Creates a SIP meeting and maps the reply onto a SipMeetingDetail. A caller-set tag travels on
 * the transaction object so callers can read it back.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.sip.SipMeetingDetail;

import java.util.HashMap;

public class SipMeetingAddTrans extends FNHttpsTrans {

    /**
     * Defaults to TAG_DEF. encode never includes it, so it only travels with the transaction
     * object.
     */
    private int tag = TAG_DEF;
    public static final int TAG_DEF = 0;
    public static final int TAG_RECENT_CALL = 1; // 近期通话
    /**
     * The values count up from TAG_RECENT_CALL, giving TAG_CALL_DETAIL 2 and TAG_GROUP_SIP_MEETING
     * 3. Keep the values distinct when adding tags.
     */
    public static final int TAG_CALL_DETAIL = TAG_RECENT_CALL + 1; // 通话记录
    public static final int TAG_GROUP_SIP_MEETING = TAG_RECENT_CALL + 2; // 群sip会议创建

    /**
     * No request data is set here, so encode serializes whatever getReqData holds when it runs.
     */
    public SipMeetingAddTrans(){
        super(2000, 2187);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        System.out.println("SipMeetingAddTrans resp = " + jsonString);
        return buildJsonToContactObj(jsonString, SipMeetingDetail.class );
    }

    @Override
    public Object encode() {
        return FNHttpsParser.buildObjToJson(getReqData() );
    }

    @Override
    public int getCmd() {
        return 801;
    }

    @Override
    public HashMap<String, String> getPropertys() {
        return null;
    }
}
