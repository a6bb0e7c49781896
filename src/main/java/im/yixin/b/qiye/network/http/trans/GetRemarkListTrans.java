/*
 * Builds a transaction that sends the timetag under "timetag" and reads the remarks as
 * GetRemarkResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.GetRemarkResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the remark names changed since timetag.
 */
public class GetRemarkListTrans extends FNHttpsJsonTrans {

    public GetRemarkListTrans(long timetag) {
        super(2121, 448, new JSONObject().fluentPut("timetag", timetag), GetRemarkResInfo.class);
    }
}
