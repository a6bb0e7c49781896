/*
 * Sends the request data as command 528 under action 2039. The reply is read as NoResInfo, so only
 * its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.TSRemoveSmileReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Takes back a like.
 */
public class TSRemoveSmileTrans extends FNHttpsJsonTrans {

    public TSRemoveSmileTrans(TSRemoveSmileReqInfo param) {
        super(2039, 528, param, NoResInfo.class);
    }
}
