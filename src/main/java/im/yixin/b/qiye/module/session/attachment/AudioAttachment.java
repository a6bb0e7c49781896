package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSON;

/**
 * The IM file payload as a voice clip sent as the app's own payload; it travels as {"type": TYPE_AUDIO, "data": file fields}.
 */
public class AudioAttachment extends com.netease.nimlib.sdk.msg.attachment.AudioAttachment {

    public AudioAttachment() {
    }

    public AudioAttachment(String data) {
        super(data);
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachmentParser.packData(CustomAttachmentParser.TYPE_AUDIO, JSON.parseObject(super.toJson(send)));
    }
}
