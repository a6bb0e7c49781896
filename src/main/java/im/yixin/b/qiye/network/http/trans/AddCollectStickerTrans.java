/*
 * Builds a transaction that takes an EmojiInfo as its parameter and reads the answer into a
 * StickerItemResInfo.
 */
package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.res.EmojiInfo;
import im.yixin.b.qiye.network.http.res.StickerItemResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;

/**
 * Adds a sticker to the user's collection.
 */
public class AddCollectStickerTrans extends FNHttpsJsonTrans {

    public AddCollectStickerTrans(EmojiInfo param) {
        // The EmojiInfo is passed to the base class as the parameter.
        super(2077, 421, param, StickerItemResInfo.class);
    }
}
