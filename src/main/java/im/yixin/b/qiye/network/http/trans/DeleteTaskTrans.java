/*
 * Builds a transaction that sends a DeleteTaskReqInfo as its parameter and reads the answer as
 * NoResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.DeleteTaskReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Deletes a task.
 */
public class DeleteTaskTrans extends FNHttpsJsonTrans {

    public DeleteTaskTrans(DeleteTaskReqInfo param) {
        super(2133, 622, param, NoResInfo.class);
    }
}
