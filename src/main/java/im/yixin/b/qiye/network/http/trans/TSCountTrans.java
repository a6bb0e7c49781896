/*
 * Sends the counter request data as command 529 under action 2040. The reply's result is mapped
 * onto TSCountResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.TSCountReqInfo;
import im.yixin.b.qiye.network.http.res.TSCountResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the team feed counters.
 */
public class TSCountTrans extends FNHttpsJsonTrans {

    public TSCountTrans(TSCountReqInfo param) {
        super(2040, 529, param, TSCountResInfo.class);
    }
}
