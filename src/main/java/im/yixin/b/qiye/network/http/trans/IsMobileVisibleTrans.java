package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.IsMobileVisibleReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Shows or hides the user's mobile number to others.
 */
public class IsMobileVisibleTrans extends FNHttpsJsonTrans {

    public IsMobileVisibleTrans(IsMobileVisibleReqInfo param) {
        super(2072, 418, param, NoResInfo.class);
    }
}
