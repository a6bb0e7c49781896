/*
 * Sends the like request data as command 525 under action 2036. The reply is read as NoResInfo, so
 * only its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.TSPutSmileReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Likes a feed.
 */
public class TSPutSmileTrans extends FNHttpsJsonTrans {

    public TSPutSmileTrans(TSPutSmileReqInfo param) {
        super(2036, 525, param, NoResInfo.class);
    }
}
