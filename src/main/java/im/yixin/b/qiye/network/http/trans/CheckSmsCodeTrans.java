package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.CheckSmsCodeReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Checks an SMS code sent for activation or password recovery.
 */
public class CheckSmsCodeTrans extends FNHttpsJsonTrans {

    public CheckSmsCodeTrans(CheckSmsCodeReqInfo param) {
        super(2123, 113, param, NoResInfo.class);
    }
}
