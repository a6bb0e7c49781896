/*
 * Builds a transaction that sends a one-key body holding timetag and reads the answer into
 * StickersResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.StickersResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Fetches the user's sticker collection changed since timetag.
 */
public class FetchCollectStickersTrans extends FNHttpsJsonTrans {

    public FetchCollectStickersTrans(long timetag) {
        super(2080, 424, new JSONObject()
                .fluentPut("timetag", timetag), StickersResInfo.class);
    }
}
