/*
 * Sends the changed card fields as command 402 under action 2011. The reply is read as NoResInfo,
 * so only its code and message are kept.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.UpdateUserInfoReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Changes fields of the user's own card.
 */
public class UpdateUserInfoTrans extends FNHttpsJsonTrans {

    public UpdateUserInfoTrans(UpdateUserInfoReqInfo param) {
        super(2011, 402, param, NoResInfo.class);
    }
}
