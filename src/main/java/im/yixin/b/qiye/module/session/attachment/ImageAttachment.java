package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSON;

/**
 * The IM file payload as a picture sent as the app's own payload (for example one forwarded from favourites); it travels as {"type": TYPE_IMAGE, "data": file fields}.
 */
public class ImageAttachment extends com.netease.nimlib.sdk.msg.attachment.ImageAttachment {

    public ImageAttachment() {
    }

    public ImageAttachment(String data) {
        super(data);
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachmentParser.packData(CustomAttachmentParser.TYPE_IMAGE, JSON.parseObject(super.toJson(send)));
    }
}
