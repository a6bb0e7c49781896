/*
 * Builds a transaction that sends a FetchTaskCommentReqInfo and reads the page of comments as
 * FetchTaskCommentResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.FetchTaskCommentReqInfo;
import im.yixin.b.qiye.network.http.res.FetchTaskCommentResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches a page of a task's comments.
 */
public class FetchTaskCommentTrans extends FNHttpsJsonTrans {

    public FetchTaskCommentTrans(FetchTaskCommentReqInfo param) {
        super(2140, 628, param, FetchTaskCommentResInfo.class);
    }
}
