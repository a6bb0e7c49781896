/*
 * Sends the urge request data as command 636 under action 2178. The reply is read as NoResInfo, so
 * only its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.UrgeTaskReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Urges a task's receivers.
 */
public class UrgeTaskTrans extends FNHttpsJsonTrans {

    public UrgeTaskTrans(UrgeTaskReqInfo param) {
        super(2178, 636, param, NoResInfo.class);
    }
}
