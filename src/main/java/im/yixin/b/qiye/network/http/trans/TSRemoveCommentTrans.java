/*
 * Sends the removal request data as command 527 under action 2038. The reply is read as NoResInfo,
 * so only its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.TSRemoveCommentReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Removes a comment from a feed.
 */
public class TSRemoveCommentTrans extends FNHttpsJsonTrans {

    public TSRemoveCommentTrans(TSRemoveCommentReqInfo param) {
        super(2038, 527, param, NoResInfo.class);
    }
}
