package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.NoResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Asks whether a team of count members may be created.
 */
public class CheckCreateGroupTrans extends FNHttpsJsonTrans {

    public CheckCreateGroupTrans(int count) {
        super(2017, 700, new JSONObject().fluentPut("count", count), NoResInfo.class);
    }
}
