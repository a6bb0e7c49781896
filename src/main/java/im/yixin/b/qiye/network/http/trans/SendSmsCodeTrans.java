/*
 * Builds the request that sends a verification code, under action 2070 with no result data
 * (NoResInfo). The public constructor fixes command 109.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.SendSmsCodeReqInfo;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Sends a verification code by SMS or voice call.
 */
public class SendSmsCodeTrans extends FNHttpsJsonTrans {

    public SendSmsCodeTrans(SendSmsCodeReqInfo param) {
        this(109, param);
    }

    /**
     * Lets subclasses send the same body under their own command; the signed-in variant passes 419
     * here.
     */
    protected SendSmsCodeTrans(int cmd, SendSmsCodeReqInfo param) {
        super(2070, cmd, param, NoResInfo.class);
    }
}
