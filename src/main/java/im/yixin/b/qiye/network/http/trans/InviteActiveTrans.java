/*
 * Builds a transaction that sends the member's guid under "guid" and reads the answer as
 * NoResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Invites a not yet active member to activate.
 */
public class InviteActiveTrans extends FNHttpsJsonTrans {

    public InviteActiveTrans(String guid) {
        super(2128, 456, new JSONObject().fluentPut("guid", guid), NoResInfo.class);
    }
}
