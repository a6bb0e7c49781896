/*
 * A file payload extended with duration, frame size and orientation. The string constructor lets
 * the file base read its own fields and then reads dur, w, h and orientation from the same text.
 * toJson adds those four to the base's output and wraps the result under type 8.
 */
package im.yixin.b.qiye.module.session.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A video file with its length (ms), frame size and orientation. It travels as
 * {"type": 8, "data": file fields + dur, w, h, orientation}.
 */
public class VideoAttachment extends com.netease.nimlib.sdk.msg.attachment.FileAttachment {

    private long duration;
    private int width;
    private int height;
    private int orientation;

    public VideoAttachment() {
    }

    public VideoAttachment(String data) {
        super(data);
        // The text is parsed a second time here because the base class keeps only its own fields;
        // absent keys give 0.
        JSONObject jo = JSON.parseObject(data);
        duration = jo.getLongValue("dur");
        width = jo.getIntValue("w");
        height = jo.getIntValue("h");
        orientation = jo.getIntValue("orientation");
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toJson(boolean send) {
        // The extra fields go into the same inner object as the file fields, matching what the
        // string constructor reads back.
        JSONObject data = JSON.parseObject(super.toJson(send));
        data.put("dur", duration);
        data.put("w", width);
        data.put("h", height);
        data.put("orientation", orientation);
        return CustomAttachmentParser.packData(CustomAttachmentParser.TYPE_VIDEO, data);
    }
}
