/*
 * Puts recordId and targetUid into a JSON body and sends it as command 782 under action 2189. The
 * reply's result is mapped onto SipP2PCallDetailResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.SipP2PCallDetailResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the calls between the user and one party.
 */
public class SipP2PCallDetailTrans extends FNHttpsJsonTrans {

    public SipP2PCallDetailTrans(int recordId, long targetUid) {
        super(2189, 782, new JSONObject()
                .fluentPut("recordId", recordId)
                .fluentPut("targetUid", targetUid), SipP2PCallDetailResInfo.class);
    }
}
