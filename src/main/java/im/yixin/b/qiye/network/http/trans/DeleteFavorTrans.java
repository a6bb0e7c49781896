package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.network.http.res.FavorDeleteResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Removes the favourite kept for a message; the answer lists what was removed.
 */
public class DeleteFavorTrans extends FNHttpsJsonTrans {

    public DeleteFavorTrans(String msgUuid) {
        super(2087, 434, new JSONObject().fluentPut("ids", new JSONArray().fluentAdd(msgUuid)), FavorDeleteResInfo.class);
    }
}
