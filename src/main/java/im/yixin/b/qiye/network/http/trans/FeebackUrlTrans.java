package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.res.FeedbackUrlResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the address of the user's feedback page.
 */
public class FeebackUrlTrans extends FNHttpsJsonTrans {

    public FeebackUrlTrans() {
        super(2165, 559, null, FeedbackUrlResInfo.class);
    }
}
