package im.yixin.b.qiye.module.session.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * A picture that is shown once while held and then deleted with its local thumbnail. It travels
 * as {"type": 2, "data": file fields}.
 */
public class SnapChatAttachment extends com.netease.nimlib.sdk.msg.attachment.FileAttachment {

    public SnapChatAttachment() {
    }

    public SnapChatAttachment(String data) {
        super(data);
    }

    /**
     * The blurred preview kept beside the picture.
     */
    public String getThumbPath() {
        String path = getPathForSave();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path).getParent() + File.separator + "thumb_" + new File(path).getName();
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = JSON.parseObject(super.toJson(send));
        return CustomAttachmentParser.packData(CustomAttachmentParser.TYPE_SNAPCHAT, data);
    }
}
