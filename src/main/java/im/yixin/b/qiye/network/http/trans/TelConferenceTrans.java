/*
 * Passes null request data as command 557 under action 2054. The reply's result is mapped onto
 * TelBookConferenceResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.res.TelBookConferenceResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the user's booked phone conferences.
 */
public class TelConferenceTrans extends FNHttpsJsonTrans {

    public TelConferenceTrans() {
        super(2054, 557, null, TelBookConferenceResInfo.class);
    }
}
