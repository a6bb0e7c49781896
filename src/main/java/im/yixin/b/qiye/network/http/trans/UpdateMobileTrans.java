package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.UpdateMobileReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Changes the user's mobile number, proved by the SMS code.
 */
public class UpdateMobileTrans extends FNHttpsJsonTrans {

    public UpdateMobileTrans(UpdateMobileReqInfo param) {
        super(2071, 417, param, NoResInfo.class);
    }
}
