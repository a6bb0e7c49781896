/*
 * Passes null request data as command 802 under action 2196. The reply's result is mapped onto
 * SipServerConfigResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.res.SipServerConfigResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the SIP registrar and STUN addresses.
 */
public class SipServerConfigTrans extends FNHttpsJsonTrans {

    public SipServerConfigTrans() {
        super(2196, 802, null, SipServerConfigResInfo.class);
    }
}
