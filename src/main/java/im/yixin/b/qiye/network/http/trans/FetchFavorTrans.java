/*
 * Builds a transaction that sends the timetag under its own key and reads the answer as
 * FetchFavorResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.FetchFavorResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the favourites changed since timetag.
 */
public class FetchFavorTrans extends FNHttpsJsonTrans {

    public FetchFavorTrans(long timetag) {
        super(2089, 432, new JSONObject().fluentPut("timetag", timetag), FetchFavorResInfo.class);
    }
}
