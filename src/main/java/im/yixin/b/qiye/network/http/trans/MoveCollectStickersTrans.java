package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.StickersResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Puts the given stickers first in the user's collection, in this order.
 */
public class MoveCollectStickersTrans extends FNHttpsJsonTrans {

    public MoveCollectStickersTrans(long[] ids) {
        super(2079, 423, new JSONObject().fluentPut("ids", ids), StickersResInfo.class);
    }
}
