/*
 * Sends the comment request data as command 524 under action 2035. The reply's result is mapped
 * onto TSPutCommentResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.TSPutCommentReqInfo;
import im.yixin.b.qiye.network.http.res.TSPutCommentResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Posts a comment on a feed.
 */
public class TSPutCommentTrans extends FNHttpsJsonTrans {

    public TSPutCommentTrans(TSPutCommentReqInfo param) {
        super(2035, 524, param, TSPutCommentResInfo.class);
    }
}
