/*
 * Builds a transaction whose JSON body holds corpId and timetag under those keys; the user list is
 * read as GetUserInfoListResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetUserInfoListResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the company users changed since timetag.
 */
public class GetUserListTrans extends FNHttpsJsonTrans {

    public GetUserListTrans(String corpId, long timetag) {
        super(2010, 443, new JSONObject()
                .fluentPut("corpId", corpId)
                .fluentPut("timetag", timetag), GetUserInfoListResInfo.class);
    }
}
