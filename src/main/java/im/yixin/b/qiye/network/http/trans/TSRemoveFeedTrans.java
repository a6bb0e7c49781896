/*
 * Sends the removal request data as command 523 under action 2034. The reply is read as NoResInfo,
 * so only its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.TSRemoveFeedReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Removes a feed.
 */
public class TSRemoveFeedTrans extends FNHttpsJsonTrans {

    public TSRemoveFeedTrans(TSRemoveFeedReqInfo param) {
        super(2034, 523, param, NoResInfo.class);
    }
}
