/*
 * Builds a transaction that sends the array of sticker ids under the key "ids" and reads the
 * answer as StickerDeleteResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.network.http.res.StickerDeleteResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Removes stickers from the user's collection.
 */
public class DeleteCollectStickersTrans extends FNHttpsJsonTrans {

    public DeleteCollectStickersTrans(long[] ids) {
        super(2078, 422, new JSONObject().fluentPut("ids", ids), StickerDeleteResInfo.class);
    }
}
