package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.GetAppListReqInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the company's app list; the answer is its JSON text.
 */
public class GetAppListTrans extends FNHttpsJsonTrans {

    public GetAppListTrans(GetAppListReqInfo param) {
        super(2025, 410, param, null);
    }
}
