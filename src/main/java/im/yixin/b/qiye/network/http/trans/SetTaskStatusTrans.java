/*
 * Sends the status request data as command 631 under action 2138. The reply is read as NoResInfo,
 * so only its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.SetTaskStatusReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Sets a task's status.
 */
public class SetTaskStatusTrans extends FNHttpsJsonTrans {

    public SetTaskStatusTrans(SetTaskStatusReqInfo param) {
        super(2138, 631, param, NoResInfo.class);
    }
}
