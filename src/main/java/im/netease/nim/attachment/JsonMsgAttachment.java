/*
 * Wraps a caller-supplied string as a message attachment whose serialized form is that same
 * string, returned unchanged.
 */
package im.netease.nim.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 直接以传入的字符串作为附件内容
 */
public class JsonMsgAttachment implements MsgAttachment {
    private String attach;

    public JsonMsgAttachment(String attach) {
        this.attach = attach;
    }


    @Override
    public String toJson(boolean b) {
        return attach;
    }
}
