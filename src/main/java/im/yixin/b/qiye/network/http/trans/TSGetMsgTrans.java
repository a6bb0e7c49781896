/*
 * Puts since and the catupdate flag into a JSON body and sends it as command 531 under action
 * 2042. The reply's result is mapped onto TSGetMsgResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.TSGetMsgResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the team feed messages before since.
 */
public class TSGetMsgTrans extends FNHttpsJsonTrans {

    public TSGetMsgTrans(long since, boolean catupdate) {
        super(2042, 531, new JSONObject()
                .fluentPut("since", since)
                .fluentPut("catupdate", catupdate), TSGetMsgResInfo.class);
    }
}
