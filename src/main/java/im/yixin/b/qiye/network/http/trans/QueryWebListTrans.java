package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the web apps; the answer is their JSON text.
 */
public class QueryWebListTrans extends FNHttpsJsonTrans {

    public QueryWebListTrans(String uid) {
        super(2026, 900, new JSONObject().fluentPut("uid", uid), null);
    }
}
