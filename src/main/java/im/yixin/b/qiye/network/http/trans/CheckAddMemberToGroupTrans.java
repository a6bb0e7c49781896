package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Asks whether count members may join a team (type: how they join).
 */
public class CheckAddMemberToGroupTrans extends FNHttpsJsonTrans {

    public CheckAddMemberToGroupTrans(String teamId, int count, int type) {
        super(2019, 702, new JSONObject()
                .fluentPut("teamId", teamId)
                .fluentPut("count", count)
                .fluentPut("type", type), NoResInfo.class);
    }
}
