/*
 * Builds a transaction that sends the team id under "teamId" and reads the pages as
 * QuestionResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.QuestionResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches a team's questionnaire pages.
 */
public class QuestionInfoTrans extends FNHttpsJsonTrans {

    public QuestionInfoTrans(String teamId) {
        super(2163, 751, new JSONObject().fluentPut("teamId", teamId), QuestionResInfo.class);
    }
}
