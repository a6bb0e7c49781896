/*
 * Builds a transaction that sends the team id and reads the new code with GetQRCodeResInfo, the
 * same class GetQRCodeTrans uses.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetQRCodeResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Replaces a team's join code.
 */
public class ResetQRTrans extends FNHttpsJsonTrans {

    public ResetQRTrans(String teamId) {
        super(2022, 705, new JSONObject().fluentPut("teamId", teamId), GetQRCodeResInfo.class);
    }
}
