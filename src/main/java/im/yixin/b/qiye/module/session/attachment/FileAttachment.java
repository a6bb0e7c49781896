package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSON;

/**
 * The IM file payload as a file sent as the app's own payload; it travels as {"type": TYPE_FILE, "data": file fields}.
 */
public class FileAttachment extends com.netease.nimlib.sdk.msg.attachment.FileAttachment {

    public FileAttachment() {
    }

    public FileAttachment(String data) {
        super(data);
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachmentParser.packData(CustomAttachmentParser.TYPE_FILE, JSON.parseObject(super.toJson(send)));
    }
}
