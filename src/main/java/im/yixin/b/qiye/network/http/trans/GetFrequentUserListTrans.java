/*
 * Builds a transaction that sends the timetag under "timetag" and reads the answer as
 * GetFrequentUserListResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetFrequentUserListResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the frequent contacts changed since timetag.
 */
public class GetFrequentUserListTrans extends FNHttpsJsonTrans {

    public GetFrequentUserListTrans(long timetag) {
        super(2074, 441, new JSONObject()
                .fluentPut("timetag", timetag), GetFrequentUserListResInfo.class);
    }
}
