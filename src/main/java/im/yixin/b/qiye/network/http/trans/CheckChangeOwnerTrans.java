package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Asks whether a user may become a team's owner.
 */
public class CheckChangeOwnerTrans extends FNHttpsJsonTrans {

    public CheckChangeOwnerTrans(int newOwnerId) {
        super(2018, 701, new JSONObject()
                .fluentPut("newOwnerId", newOwnerId), NoResInfo.class);
    }
}
