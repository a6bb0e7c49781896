/*
 * Sends the paging request data as command 526 under action 2037. The reply's result is mapped
 * onto TSGetCommentListResInfo, which holds the returned page.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.TSGetCommentListReqInfo;
import im.yixin.b.qiye.network.http.res.TSGetCommentListResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches a page of a feed's comments.
 */
public class TSGetCommentListTrans extends FNHttpsJsonTrans {

    public TSGetCommentListTrans(TSGetCommentListReqInfo param) {
        super(2037, 526, param, TSGetCommentListResInfo.class);
    }
}
