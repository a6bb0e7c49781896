/*
 * Builds a transaction that sends a DeleteTaskCommentReqInfo as its parameter and reads the answer
 * as NoResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.DeleteTaskCommentReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Deletes a comment of a task.
 */
public class DeleteTaskCommentTrans extends FNHttpsJsonTrans {

    public DeleteTaskCommentTrans(DeleteTaskCommentReqInfo param) {
        super(2142, 630, param, NoResInfo.class);
    }
}
