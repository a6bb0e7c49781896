/*
 * Sends the request data as command 440 under action 2075. The reply's result is mapped onto
 * GetFrequentUserListResInfo rather than read as a bare code.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.SetFrequentUserReqInfo;
import im.yixin.b.qiye.network.http.res.GetFrequentUserListResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Adds (1) or removes (2) a frequent contact.
 */
public class SetFrequentUserTrans extends FNHttpsJsonTrans {

    public SetFrequentUserTrans(SetFrequentUserReqInfo param) {
        super(2075, 440, param, GetFrequentUserListResInfo.class);
    }
}
