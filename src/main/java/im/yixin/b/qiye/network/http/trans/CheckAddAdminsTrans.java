package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Asks whether count more admins may be added to a team.
 */
public class CheckAddAdminsTrans extends FNHttpsJsonTrans {

    public CheckAddAdminsTrans(String teamId, int count) {
        super(2020, 703, new JSONObject()
                .fluentPut("teamId", teamId)
                .fluentPut("count", count), NoResInfo.class);
    }
}
