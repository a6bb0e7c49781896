/*
 * Builds a transaction that sends the team id under "teamId" and reads the code as
 * GetQRCodeResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetQRCodeResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches a team's join code.
 */
public class GetQRCodeTrans extends FNHttpsJsonTrans {

    public GetQRCodeTrans(String teamId) {
        super(2021, 704, new JSONObject().fluentPut("teamId", teamId), GetQRCodeResInfo.class);
    }
}
